/*
 * Reads one page from the notifications path. The constructor fixes an optional anchor, a
 * direction and a page size. execute builds the READ body from them the same way the activity
 * feeds do, runs the request directly, and parses any completed reply into notifications. Unlike
 * the game reads, it needs no game in the session.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Notification;
import com.peldelix.sdk.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotifications extends Operation {

    private String anchorID;
    private boolean newer;
    private int count;
    public ResourceFactory<Notification> notifications;

    /**
     * Pass a null anchorID for the first page; newer then has no effect.
     */
    public GetNotifications(String anchorID, boolean newer, int count) {
        this.anchorID = anchorID;
        this.newer = newer;
        this.count = count;
    }

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("notifications");
        communication.setOperation(PeldelixCommunication.Operation.READ);
        try {
            JSONObject jsonObject = new JSONObject();
            // A null anchor with count 20 gives {"limit":[0,20]}. Anchor "n9" with newer true and
            // count 20 gives "afterID":"n9" and "count":20.
            if (this.anchorID == null) {
                JSONArray array = new JSONArray();
                array.put(0);
                array.put(count);
                jsonObject.put("limit", array);
            } else {
                jsonObject.put(this.newer ? "afterID" : "beforeID", this.anchorID);
                jsonObject.put("count", count);
            }
            communication.setRequestBody(jsonObject.toString());
        } catch (JSONException e) {
            // A failure while building the body is rethrown unchecked, so no request is sent.
            throw new RuntimeException(e);
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                // The reply is parsed regardless of its response code; a parse error is logged and
                // reported as failure, leaving notifications unchanged.
                try {
                    notifications = new ResourceFactory<Notification>(Notification.class, communication.getResponseBodyAsJSONObject());
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    Log.w("GetDiscussions", e.getClass().getSimpleName(), e);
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
