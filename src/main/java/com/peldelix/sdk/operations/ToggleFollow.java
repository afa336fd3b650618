package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

/**
 * Makes the logged-in user follow the entity, or stop following it when isFollowed is set.
 */
public class ToggleFollow extends Operation {

    /**
     * The guid of the entity to follow or unfollow.
     */
    public String entity;

    /**
     * Whether the user follows the entity before the toggle.
     */
    public boolean isFollowed;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // entity is put into the path as is.
        PeldelixCommunication communication = new PeldelixCommunication("users/" + entity + "/followers");
        // isFollowed is the state before the toggle: true sends DELETE to unfollow, false CREATE
        // to follow. It is not flipped on success.
        communication.setOperation(isFollowed ? PeldelixCommunication.Operation.DELETE : PeldelixCommunication.Operation.CREATE);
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
