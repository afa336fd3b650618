/*
 * Reads the session's user from users/<guid> and stores the whole reply object in user, then tells
 * the observer it succeeded. The request is submitted to the communicator pool, so execute returns
 * without waiting for the reply. Every path ends in exactly one success or failure report.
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
 * Loads the logged-in user; the reply is left unparsed in user for observers to read after
 * success.
 */
public class GetAuthenticatedUser extends Operation {

    public JSONObject user;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // With no user in the session, no request is made and failure is reported at once.
        if(session.has(Session.Entity.Type.USER)) {
            PeldelixCommunication communication = new PeldelixCommunication("users/" + session.get(Session.Entity.Type.USER).getGuid());
            communication.setOperation(PeldelixCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        // user is set before callObserversOnSuccess so observers can read it
                        // there. A body that is not a JSON object leaves user as it was and
                        // reports failure instead.
                        user = communication.getResponseBodyAsJSONObject();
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
            });
            // Only this operation hands its communication to the pool; the others call run()
            // themselves.
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
