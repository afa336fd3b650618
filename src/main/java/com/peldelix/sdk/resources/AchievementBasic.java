/*
 * Holds three strings read from an achievement's JSON. parse fills all three at once, and there
 * are only getters, so the values change only when parse runs again.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Name, description and badge image of an achievement.
 */
public class AchievementBasic extends Resource {

    private String name;

    private String description;

    private String urlBadge;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlBadge() {
        return urlBadge;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        description = jsonObject.getString("description");
        // The key here is url_badge in snake case. Each getString throws JSONException when its
        // key is missing, which stops parse partway.
        urlBadge = jsonObject.getString("url_badge");
    }
}
