/*
 * Keeps whether the current user likes an activity, filled by parse or changed locally through
 * setLiked.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the current user likes an activity.
 */
public class LikeStatus extends Resource {

    private boolean liked;

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        // The setter announces the change to watchers; parse sets the same field without
        // announcing it.
        callOnResourceChanged();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        liked = jsonObject.getBoolean("liked");
    }
}
