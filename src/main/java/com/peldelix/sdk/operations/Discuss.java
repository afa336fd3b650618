/*
 * Posts a comment as a new activity. execute builds a JSON body from the comment text, the session
 * user as owner and the target, sends it as a CREATE request on the activities path, and reports
 * the outcome to the operation's observers. Only a 200 reply counts as success; any other code
 * goes through the same failure handler as a transport error.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Discuss extends Operation {

    public String target;
    public String comment;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        try {
            PeldelixCommunication communication = new PeldelixCommunication("activities");
            communication.setOperation(PeldelixCommunication.Operation.CREATE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", comment);
            // The owner comes from Session.getInstance(), and put stores whatever entity get
            // returns for the user type.
            jsonObject.put("owner", Session.getInstance().get(Session.Entity.Type.USER));
            jsonObject.put("target", target);
            communication.setRequestBody(jsonObject.toString());
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    if (communication.getResponseCode() == 200) {
                        callObserversOnSuccess();
                    } else {
                        onFailure(communication);
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            // The request is run directly here rather than submitted to the communicator, so the
            // observer fires from this call's flow.
            communication.run();
        } catch (JSONException exc) {
            Log.e("Peldelix", "", exc);
        }
    }
}
