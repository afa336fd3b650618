/*
 * Reads the unread-notification summary and copies one number out of it into
 * unreadNotificationsCount before reporting success. A parse problem or a failed communication
 * both end as a failure report. The request runs through run() on the thread that called execute.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;

/**
 * Reads how many of the logged-in user's notifications are unread.
 */
public class GetNotificationsCount extends Operation {

    public int unreadNotificationsCount;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("notifications/summary");
        communication.setOperation(PeldelixCommunication.Operation.READ);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // The body is expected to look like
                    // {"data":{"numberOfUnreadNotifications":3}}, which sets the count to 3. A
                    // missing data object or key throws JSONException, which turns into a failure
                    // and leaves the previous count in place.
                    unreadNotificationsCount = communication.getResponseBodyAsJSONObject().getJSONObject("data").getInt("numberOfUnreadNotifications");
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
        communication.run();
    }
}
