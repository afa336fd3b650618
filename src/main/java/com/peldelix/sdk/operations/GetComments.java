/*
 * Pages through the activities attached to one target id. The constructor fixes the target, an
 * optional anchor and a direction. execute turns them into a READ request body on the activities
 * path and runs it directly. On a 200 reply it parses the entries into activities, reverses them
 * and signals success; any other code, a parse error or a transport failure reports failure.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetComments extends Operation {

    private String targetID;
    private boolean newer;
    private String anchorID;
    /**
     * Page size, fixed at 5; no setter or constructor argument changes it.
     */
    private int count = 5;
    public ResourceFactory<Entity> activities;
    public Communication communication;

    /**
     * Pass a null anchorID to request the first page; newer picks which side of the anchor to
     * read.
     */
    public GetComments(String targetID, String anchorID, boolean newer) {
        this.targetID = targetID;
        this.newer = newer;
        this.anchorID = anchorID;
    }

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("activities");
        communication.setOperation(PeldelixCommunication.Operation.READ);
        try {
            JSONObject jsonObject = new JSONObject();
            // Without an anchor the body asks for the first count entries, e.g. "limit":5 plus the
            // target. With an anchor, newer false gives "beforeID":"a1","count":5 plus the target.
            if (this.anchorID == null) {
                jsonObject.put("limit", count);
            } else {
                jsonObject.put(this.newer ? "afterID" : "beforeID", this.anchorID);
                jsonObject.put("count", count);
            }
            jsonObject.put("target", targetID);
            communication.setRequestBody(jsonObject.toString());
        } catch (JSONException e) {
            // If the body cannot be built, the error is printed and the request still runs without
            // the body set here.
            e.printStackTrace();
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (communication.getResponseCode() == 200) {
                    try {
                        activities = new ResourceFactory<Entity>(Entity.class, communication.getResponseBodyAsJSONObject());
                        // reverse() is applied to the parsed list before observers are told, so
                        // they read it already in its final order.
                        activities.reverse();
                        callObserversOnSuccess();
                    } catch (JSONException e) {
                        // A reply that can't be read counts as a failure.
                        Log.w("GetComments", e.getClass().getSimpleName(), e);
                        callObserversOnFailure();
                    }
                } else {
                    onFailure(communication);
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
