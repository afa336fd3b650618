/*
 * Fetches one user entity by guid, preferring a cached response, and stores the parsed Entity in
 * the public user field before reporting to the operation's observers. The caller sets guid before
 * calling execute. execute builds and submits the request. The observer's callbacks parse the
 * response and report success or failure, so user holds a value only after onComplete has run.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;

import org.json.JSONException;

public class GetUser extends Operation {

    public String guid;

    public Entity user;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // guid must be set before execute; a null guid is concatenated as the text "null".
        PeldelixCommunication communication = new PeldelixCommunication("users/" + guid);
        communication.setPreferCache(true);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // ResourceFactory returns the shared Entity for the response's uri if one is
                    // still alive, updated in place; when the body holds a "data" array, only its
                    // first element is kept.
                    user = new ResourceFactory<>(Entity.class, communication.getResponseBodyAsJSONObject()).get(0);
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    // A malformed body is reported as an operation failure instead of propagating
                    // the JSONException.
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }
}
