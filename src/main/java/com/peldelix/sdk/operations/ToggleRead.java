package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a notification read, or unread again when it was read.
 */
public class ToggleRead extends Operation {

    /**
     * The guid of the notification.
     */
    public String id;

    /**
     * The status before the toggle: "1" read, "0" unread.
     */
    public String status;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("notifications/" + id);
        // Only status is sent in the body; the notification's other fields are left out.
        communication.setOperation(PeldelixCommunication.Operation.UPDATE);
        try {
            JSONObject jsonObject = new JSONObject();
            // The new status is the opposite of the one sent in.
            jsonObject.put("status", status.contentEquals("1") ? "0" : "1");
            communication.setRequestBody(jsonObject.toString());
        } catch (JSONException e) {
            // Building this JSON should not fail, so an error is rethrown unchecked.
            throw new RuntimeException(e);
        }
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
        // status is not changed on success, so running execute again sends the same value.
        communication.run();
    }
}
