/*
 * Holds a leaderboard's basic details, the current user's score and a list of scores. Each comes
 * from a required sub-object parsed through ResourceFactory, so instances are shared by uri.
 */
package com.peldelix.sdk.resources;

import com.peldelix.sdk.resource.Resource;
import com.peldelix.sdk.resource.ResourceFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard extends Resource {

    private LeaderboardBasic leaderboardBasic;

    private Score myScore;

    private ResourceFactory<Score> scores;

    public LeaderboardBasic getLeaderboardBasic() {
        return leaderboardBasic;
    }

    public Score getMyScore() {
        return myScore;
    }

    public ResourceFactory<Score> getScores() {
        return scores;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws JSONException {
        leaderboardBasic = new ResourceFactory<LeaderboardBasic>(LeaderboardBasic.class, jsonObject.getJSONObject("leaderboard")).get(0);
        // When the "myScore" item has no "data" object, a Score is still returned, but its
        // isNull() reports true.
        myScore = new ResourceFactory<Score>(Score.class, jsonObject.getJSONObject("myScore")).get(0);
        // Scores keep the whole list from the "scores" object.
        scores = new ResourceFactory<Score>(Score.class, jsonObject.getJSONObject("scores"));
    }
}
