/*
 * Loads the current game's record, preferring a cached copy, and stores its leaderboard and
 * achievement counts in public fields for observers to read on success. Without a GAME entity in
 * the session it fails at once without a request.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that attempts to retrieve the active game.
 */
public class CheckGameInfo extends Operation {
    /**
     * The number of leaderboards from the game
     */
    public int numberOfLeaderboards;
    /**
     * The number of achievements from the game
     */
    public int numberOfAchievements;
    /**
     * A JSONObject of game information.
     */
    private JSONObject game;

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {

        // Check session is active
        final Session session = Session.getInstance();
        if(session.has(Session.Entity.Type.GAME) == true) {

            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid());
            communication.setOperation(PeldelixCommunication.Operation.READ);
            // Marks the request to prefer a cached copy of games/<guid> over a fresh fetch.
            communication.setPreferCache(true);
            communication.setObserver( new CommunicationObserver(false) {

                @Override
                protected void onComplete(Communication communication){
                    try {
                        // game keeps the whole data object, though only the two counts are
                        // exposed.
                        game = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                        // Both counts arrive as strings nested under a summary's data object and
                        // are parsed, so "3" gives 3.
                        numberOfLeaderboards = Integer.parseInt(game.getJSONObject("leaderboardsSummary").getJSONObject("data").getString("numberOfLeaderboards"));
                        numberOfAchievements = Integer.parseInt(game.getJSONObject("achievementsSummary").getJSONObject("data").getString("numberOfAchievements"));
                        // Observers are called only after both counts are set, so they can read
                        // them in onSuccess.
                        callObserversOnSuccess();
                    } catch(JSONException e) {
                        Log.e("Peldelix", e.getMessage(), e);
                        callObserversOnFailure();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                        callObserversOnFailure();
                }
            }) ;
                // Submitted through the inherited communicator instead of calling run directly.
                communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
