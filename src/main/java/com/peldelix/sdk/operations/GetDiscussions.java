/*
 * Reads one page of a game's activity feed. The list code chosen in the constructor selects the
 * recent, personal or trending feed under the game's activities path, and the anchor, direction
 * and count shape the paging body. execute runs the READ request directly and parses any completed
 * reply into activities. Only a JSON parse error or a transport failure reaches observers as a
 * failure.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiscussions extends Operation {

    private int list;
    private String anchorID;
    private boolean newer;
    private int count;
    public ResourceFactory<Entity> activities;
    /**
     * List codes accepted by the constructor; each one maps to a single path suffix in execute.
     */
    public final static int ALL = 1;
    public final static int YOU = 2;
    public final static int TRENDING = 3;

    public GetDiscussions(int list, String anchorID, boolean newer, int count) {
        this.list = list;
        this.anchorID = anchorID;
        this.newer = newer;
        this.count = count;
    }

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        String uri = "games/" + session.get(Session.Entity.Type.GAME) + "/activities/";
        // A list code other than the three constants leaves the path ending in activities/ with no
        // feed name.
        switch (list) {
            case ALL:
                uri += "recent";
                break;
            case YOU:
                uri += "you";
                break;
            case TRENDING:
                uri += "trending";
                break;
        }
        PeldelixCommunication communication = new PeldelixCommunication(uri);
        communication.setOperation(PeldelixCommunication.Operation.READ);
        try {
            JSONObject jsonObject = new JSONObject();
            // With no anchor, the limit is an offset and count pair starting at 0, so count 10
            // gives "limit":[0,10]. With an anchor, count is sent as its own key beside beforeID
            // or afterID.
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
            // A failure while building the body is rethrown unchecked, so execute aborts before
            // any request is made.
            throw new RuntimeException(e);
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                // The response code is not checked; any completed reply is parsed, and a parse
                // error leaves activities unchanged.
                try {
                    activities = new ResourceFactory<Entity>(Entity.class, communication.getResponseBodyAsJSONObject());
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
