/*
 * Ends the current session: sends DELETE for the SESSION guid, clears the local session whether
 * the server accepts or not, then reports success or failure to observers.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

/**
 * An operation that deletes a session both on the server and from any active context.
 */
public class DeleteSession extends Operation {

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {
        // Needs a SESSION entity to build the path.
        PeldelixCommunication communication = new PeldelixCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
        communication.setOperation(PeldelixCommunication.Operation.DELETE);
        communication.setObserver(new CommunicationObserver(false) {

            @Override
            protected void onComplete(Communication communication) {
                session.clear();
                callObserversOnSuccess();
            }

            @Override
            protected void onFailure(Communication communication) {
                // Clearing on failure too resets the local state even if the server still holds
                // the session.
                session.clear();
                callObserversOnFailure();
            }
        });

        communicator.submit(communication);
    }
}
