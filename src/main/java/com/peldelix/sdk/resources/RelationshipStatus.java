/*
 * Keeps whether the current user follows an entity, filled by parse or flipped locally through
 * setFollowing.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the current user follows an entity.
 */
public class RelationshipStatus extends Resource {

    private boolean following;

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
        // Only the setter calls callOnResourceChanged; parse writes the field silently.
        callOnResourceChanged();
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        following = jsonObject.getBoolean("following");
    }
}
