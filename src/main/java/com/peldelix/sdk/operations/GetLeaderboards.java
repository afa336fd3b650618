/*
 * Lists the current game's leaderboards. When the session holds a game, execute sends a READ
 * request with a fixed body to the game's leaderboards path and runs it directly. It parses any
 * completed reply into the public leaderboards factory and then signals success. A missing game, a
 * transport failure or a JSON parse error all end in callObserversOnFailure.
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

import org.json.JSONException;

public class GetLeaderboards extends Operation {

    public ResourceFactory<Leaderboard> leaderboards;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        if (this.session.has(Session.Entity.Type.GAME)) {
            String uri = "games/" + this.session.get(Session.Entity.Type.GAME).getGuid() + "/leaderboards";
            PeldelixCommunication communication = new PeldelixCommunication(uri);
            communication.setOperation(PeldelixCommunication.Operation.READ);
            // The limit is sent as the plain number 0, not the offset and count array used when
            // reading a single leaderboard.
            communication.setRequestBody("{\"limit\":0}");
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        // The response code is not checked; any reply that parses counts as
                        // success, and a parse error leaves leaderboards unchanged.
                        leaderboards = new ResourceFactory<Leaderboard>(Leaderboard.class, communication.getResponseBodyAsJSONObject());
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e("GetLeaderboards", e.getMessage(), e);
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
