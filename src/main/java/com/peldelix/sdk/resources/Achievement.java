/*
 * Holds an achievement's basic details, the current user's progress and other users' progress.
 * Each part comes from its own required sub-object, parsed through ResourceFactory so instances
 * are shared by uri.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;
import com.peldelix.sdk.resource.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Achievement extends Resource {

    private AchievementBasic basic;

    private AchievementProgress myProgress;

    private ResourceFactory<AchievementProgress> othersProgress;

    public AchievementBasic getBasic() {
        return basic;
    }

    public AchievementProgress getMyProgress() {
        return myProgress;
    }

    public ResourceFactory<AchievementProgress> getOthersProgress() {
        return othersProgress;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws when any of the three keys is missing; get(0) keeps only the first
        // entry of a "data" list.
        basic = new ResourceFactory<AchievementBasic>(AchievementBasic.class, jsonObject.getJSONObject("achievement")).get(0);
        myProgress = new ResourceFactory<AchievementProgress>(AchievementProgress.class, jsonObject.getJSONObject("myProgress")).get(0);
        // Others' progress keeps the whole list rather than one entry.
        othersProgress = new ResourceFactory<AchievementProgress>(AchievementProgress.class, jsonObject.getJSONObject("othersProgress"));
    }
}
