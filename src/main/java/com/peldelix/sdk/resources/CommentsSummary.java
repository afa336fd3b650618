/*
 * Keeps one comment count, read by parse or set in code through the setter.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Number of comments on an activity.
 */
public class CommentsSummary extends Resource {

    private int numberOfComments;

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
        // Unlike parse, the setter tells watchers through callOnResourceChanged, so a local
        // change, say from 4 to 5 comments, reaches them.
        callOnResourceChanged();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        numberOfComments = jsonObject.getInt("numberOfComments");
    }
}
