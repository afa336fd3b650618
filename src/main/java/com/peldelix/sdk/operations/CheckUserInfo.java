/*
 * Loads the current user's record, preferring a cached copy, and exposes it in the public user
 * field before observers are told of success. Without a USER entity in the session it fails at
 * once.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;

/**
 * An operation that attempts to retrieve the active user.
 */
public class CheckUserInfo extends Operation {

    /**
     * Null until a successful completion; then the first entity built from the response.
     */
    public Entity user;

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {

            // Check session is active
            final Session session = Session.getInstance();
            if(session.has(Session.Entity.Type.USER) == true) {

                // The path users/<guid> is the same one the authentication operations cache user
                // data under.
                PeldelixCommunication communication = new PeldelixCommunication("users/" + session.get(Session.Entity.Type.USER).getGuid());
                communication.setOperation(PeldelixCommunication.Operation.READ);
                communication.setPreferCache(true);
                communication.setObserver( new CommunicationObserver(false) {

                    @Override
                    protected void onComplete(Communication communication){
                        try {
                            // The first item of the ResourceFactory built from the response body
                            // becomes user; a parse error reports failure instead.
                            user = new ResourceFactory<Entity>(Entity.class, communication.getResponseBodyAsJSONObject()).get(0);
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
            communicator.submit(communication);
        } else {
            callObserversOnFailure();
        }
    }
}
