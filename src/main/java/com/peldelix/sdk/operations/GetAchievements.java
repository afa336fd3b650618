/*
 * Reads the current game's achievement list. When the session holds a game, execute sends a READ
 * request to that game's achievements path and runs it directly. The observer parses the reply
 * into the public achievements factory and then signals success. Without a game, observers get a
 * failure at once and no request is made.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Achievement;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;

public class GetAchievements extends Operation {

    public ResourceFactory<Achievement> achievements;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        if (session.has(Session.Entity.Type.GAME)) {
            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/achievements");
            communication.setOperation(PeldelixCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        // Any completed reply is parsed, whatever its response code; only a JSON
                        // parse error turns it into a failure, and then achievements keeps its
                        // earlier value.
                        achievements = new ResourceFactory<Achievement>(Achievement.class, communication.getResponseBodyAsJSONObject());
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        Log.e("GetAchievements", e.getClass().getSimpleName(), e);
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
