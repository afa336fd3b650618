/*
 * Reads a leaderboard's dev_id_string, name and units. All three keys are required; a missing one
 * throws JSONException and leaves the fields read before it set.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardBasic extends Resource {

    private String devIdString;

    private String name;

    private String units;

    public String getDevIdString() {
        return devIdString;
    }

    public String getName() {
        return name;
    }

    public String getUnits() {
        return units;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        devIdString = jsonObject.getString("dev_id_string");
        name = jsonObject.getString("name");
        units = jsonObject.getString("units");
    }
}
