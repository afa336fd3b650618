package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

/**
 * Makes the logged-in user like the activity, or take the like back when liked is set.
 */
public class ToggleLike extends Operation {

    /**
     * The guid of the activity.
     */
    public String id;

    /**
     * Whether the user likes the activity before the toggle.
     */
    public boolean liked;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // id is put into the path as is.
        PeldelixCommunication communication = new PeldelixCommunication("activities/" + id + "/likes");
        // liked is the state before the toggle: true sends DELETE to take the like back, false
        // CREATE. It is not flipped on success.
        communication.setOperation(liked ? PeldelixCommunication.Operation.DELETE : PeldelixCommunication.Operation.CREATE);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                callObserversOnSuccess();
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
