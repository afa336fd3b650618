/*
 * Keeps one flag that only parse sets, from the key unlocked. getBoolean also accepts the strings
 * "true" and "false" and throws JSONException for anything else.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's progress on an achievement.
 */
public class AchievementProgress extends Resource {

    private boolean unlocked;

    public boolean isUnlocked() {
        return unlocked;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        unlocked = jsonObject.getBoolean("unlocked");
    }
}
