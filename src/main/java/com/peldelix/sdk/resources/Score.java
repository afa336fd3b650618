/*
 * Reads one score entry: rank and value come from getInt, which throws JSONException when either
 * is absent or not numeric, and user is built as an Entity from the optional "user" object, which
 * optJSONObject hands over as null when it is absent.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;
import com.peldelix.sdk.resource.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Score extends Resource {
    private int rank;
    private int value;
    private Entity user;

    public Score() {
    }

    public int getRank() {
        return this.rank;
    }

    public int getValue() {
        return this.value;
    }

    public Entity getUser() {
        return this.user;
    }

    protected void parse(JSONObject json) throws JSONException {
        this.rank = json.getInt("rank");
        this.value = json.getInt("value");
        this.user = new ResourceFactory<Entity>(Entity.class, json.optJSONObject("user")).get(0);
    }
}
