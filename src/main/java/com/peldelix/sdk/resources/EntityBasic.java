/*
 * Reads an entity's guid, avatar and display name; getString throws JSONException on any missing
 * key, leaving the fields read before it already set.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityBasic extends Resource {

    private String guid;

    private String avatar;

    private String displayName;

    public String getGuid() {
        return guid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        guid = jsonObject.getString("guid");
        avatar = jsonObject.getString("avatar");
        displayName = jsonObject.getString("display_name");
    }
}
