/*
 * Logs the current session in as a user by sending a Facebook token to the server. execute builds
 * an UPDATE request on the active session's resource that carries the token. The response handler
 * then stores the returned user in the shared session, caches the response data under the user's
 * path, tells observers the outcome and finally calls Analytics identify. A SESSION entity must
 * already be in the session before execute runs.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.communication.Cache;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that authenticates a Peldelix user using a Facebook authentication
 * token.
 */
public class AuthenticateUserWithFacebook extends Operation {
    /**
     * The Facebook token.
     */
    public  String fbtoken;
    public Runnable runnable;

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {
        // Reads the SESSION entity's guid to build the path, so a session must have been created
        // first; guid abc targets sessions/abc.
        PeldelixCommunication communication = new PeldelixCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
        communication.setOperation(PeldelixCommunication.Operation.UPDATE);
        try {
            JSONObject payload = new JSONObject();
            payload.put("entity","user");
            payload.put("fbToken", fbtoken);
            communication.setRequestBody(payload.toString());
        } catch (JSONException e){
            // If the body cannot be built, the error is only logged and the request still runs.
            Log.e("Peldelix", e.getMessage(), e);
        }
        communication.setObserver(new CommunicationObserver(false) {

            @Override
            public void onComplete(Communication communication) {

                // Only HTTP status 200 counts as success; any other code goes to the else branch
                // and reports failure.
                if(communication.getResponseCode() == 200) {

                    try {
                    JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                    // The user record is nested as data.user.data, which holds the guid, salt and
                    // password read below.
                    JSONObject user = communication.getResponseBodyAsJSONObject().getJSONObject("data").getJSONObject("user").getJSONObject("data");

                    // The second value is the SHA-1 of the token followed by the server's salt, so
                    // token t and salt s hash the string ts.
                    session.put(Session.Entity.Type.USER,
                            user.getString("guid"),
                            Utilities.sha1(fbtoken + user.getString("salt")),
                            user.getString("password"),
                            null);

                        // Caches the whole data object as bytes under users/<guid>, the same path
                        // CheckUserInfo requests.
                        Cache.getInstance().cache("users/" + data.getJSONObject("user").getJSONObject("data").getString("guid"), null, data.toString().getBytes());

                        callObserversOnSuccess();

                        // Runs after observers are notified; a JSONException above skips both the
                        // success call and this identify call.
                        Analytics.getInstance().identify(Analytics.getInstance().getDistinctId());

                    } catch(JSONException e){
                        Log.e("Peldelix", e.getMessage(), e);
                        callObserversOnFailure();
                    }

                } else {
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
