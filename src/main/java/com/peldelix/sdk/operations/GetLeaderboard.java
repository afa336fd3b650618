/*
 * Reads one page of a single leaderboard for the current game. The leaderboard is chosen by
 * appending suffix to the game's leaderboards path, and offset and count become a two-element
 * limit array in the READ body. The first resource parsed from the reply is stored in leaderboard
 * before success is signalled. Without a game in the session, observers get a failure at once.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Leaderboard;
import com.peldelix.sdk.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboard extends Operation {

    /**
     * Set this before execute; it is appended as-is as the last path segment.
     */
    public String suffix;
    /**
     * With the defaults, the request asks for the first 25 entries.
     */
    public int offset = 0;
    public int count = 25;
    public Leaderboard leaderboard;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        if (session.has(Session.Entity.Type.GAME)) {
            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/leaderboards" + "/" + this.suffix);
            communication.setOperation(PeldelixCommunication.Operation.READ);
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray limitArray = new JSONArray();
                // With the defaults the body is {"limit":[0,25]}; offset 50 with count 25 asks for
                // the third block of 25.
                limitArray.put(this.offset);
                limitArray.put(this.count);
                jsonObject.put("limit", limitArray);
                communication.setRequestBody(jsonObject.toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        // Only the first parsed resource is kept, and the response code is not
                        // checked. A parse error leaves leaderboard as it was and reports failure.
                        leaderboard = new ResourceFactory<Leaderboard>(Leaderboard.class, communication.getResponseBodyAsJSONObject()).get(0);
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e("GetLeaderboard", e.getClass().getSimpleName(), e);
                        callObserversOnFailure();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            communication.run();
        } else {
            callObserversOnFailure();
        }
    }
}
