package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the game shows ads, and the app id it has with each ad network.
 */
public class AdsSummary extends Resource {

    private boolean enabled;

    private String bluTrumpetAppId;

    public boolean isEnabled() {
        return enabled;
    }

    public String getBluTrumpetAppId() {
        return bluTrumpetAppId;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        // Required: a reply without enabled makes parse throw before the app id is read. An
        // enabled game may still have an empty app id.
        enabled = jsonObject.getBoolean("enabled");
        // A game without a BluTrumpet account has no app id; it reads as empty.
        bluTrumpetAppId = jsonObject.optString("bluTrumpetAppId");
    }
}
