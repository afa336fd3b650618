/*
 * Keeps one like count, read by parse from numberOfLikes or set locally through the setter, which
 * also notifies watchers.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Number of likes on an activity.
 */
public class LikesSummary extends Resource {

    private int numberOfLikes;

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
        callOnResourceChanged();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        // getInt also takes a numeric string, so "12" parses as 12; a missing key or non-numeric
        // value throws JSONException.
        numberOfLikes = jsonObject.getInt("numberOfLikes");
    }
}
