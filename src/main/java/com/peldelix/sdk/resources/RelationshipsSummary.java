/*
 * Keeps two counts for an entity. parse fills both, but only the follower count has a setter, so
 * in code only that count can change locally and notify watchers.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many follow an entity and how many it follows.
 */
public class RelationshipsSummary extends Resource {

    private int numberOfFollowers;

    private int numberOfFollowed;

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
        // Example: setNumberOfFollowers(11) after a follow stores 11 and tells watchers;
        // numberOfFollowed stays as parsed.
        callOnResourceChanged();
    }

    public int getNumberOfFollowed() {
        return numberOfFollowed;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        numberOfFollowers = jsonObject.getInt("numberOfFollowers");
        // Both keys are required; if the second one is missing, the first is already written when
        // JSONException is thrown.
        numberOfFollowed = jsonObject.getInt("numberOfFollowed");
    }
}
