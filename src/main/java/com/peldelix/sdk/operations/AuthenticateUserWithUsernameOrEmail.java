package com.peldelix.sdk.operations;

import android.util.Patterns;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.communication.Cache;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that authenticates a Peldelix user using a known username or email.
 */
public class AuthenticateUserWithUsernameOrEmail extends Operation {
    /**
     * Username or email, as known to the server.
     */
    public String usernameOrEmail;

    /**
     * The password, in plain text, for the username or email.
     */
    public String password;

    /**
     * A boolean to check if user attempts log in with a username or email
     */
    private boolean isEmail = false;

    /**
     * The returned salt of the user that is logging in
     */
    private String salt;

    /**
     * The response observers should inspect: the salt lookup response when the user is unknown,
     * otherwise the session update response. It is not set on other failures.
     */
    public Communication communication;

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {
        // Check if user entered a username or email for validation against API
        isEmail = Patterns.EMAIL_ADDRESS.matcher(usernameOrEmail).matches();
        // Make call to server to get salt for username or email entered by user
        PeldelixCommunication communication = new PeldelixCommunication("usersalt");
        communication.setOperation(PeldelixCommunication.Operation.READ);
        // JSONObject.quote escapes the input, so quotes or backslashes in it keep the body valid
        // JSON.
        communication.setRequestBody(isEmail ? "{\"email\":" + JSONObject.quote(usernameOrEmail) + "}" : "{\"username\":" + JSONObject.quote(usernameOrEmail) + "}");
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication requestUserSalt) {
                try {
                    // Check if username or email requested is registered in service
                    if(requestUserSalt.getResponseBodyAsJSONObject().getInt("responseCode") ==  200){
                        // Set value of salt for username or email entered by user
                        salt = requestUserSalt.getResponseBodyAsJSONObject().getJSONObject("data").getString("salt");
                        // Continue process to get user authenticated
                        PeldelixCommunication communication = new PeldelixCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
                        communication.setOperation(PeldelixCommunication.Operation.UPDATE);
                        JSONObject payload = new JSONObject();
                        payload.put("entity", "user");
                        payload.put((isEmail ? "email" : "username"), usernameOrEmail);
                        // The signature is sha1(password + salt) passed through
                        // session.signString. The same hash is stored in the session on success.
                        payload.put("signature", session.signString(Utilities.sha1(password + salt)));
                        communication.setRequestBody(payload.toString());
                        communication.setObserver(new CommunicationObserver(false) {
                            @Override
                            protected void onComplete(Communication communication) {
                                try {
                                    AuthenticateUserWithUsernameOrEmail.this.communication = communication;
                                    // Check for successful status code
                                    if(communication.getResponseBodyAsJSONObject().getInt("responseCode") == 200) {
                                        // Get the response data
                                        JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                                        // Stores the same sha1(password + salt) that was signed
                                        // above, not the plain password.
                                        session.put(Session.Entity.Type.USER, data.getJSONObject("user").getJSONObject("data").getString("guid"),
                                                Utilities.sha1(password + salt));
                                        Cache.getInstance().cache("users/" + data.getJSONObject("user").getJSONObject("data").getString("guid"), null, data.toString().getBytes());
                                        callObserversOnSuccess();
                                        // check for unsuccessful status code
                                    } else if (communication.getResponseBodyAsJSONObject().getInt("responseCode") == 401) {
                                        // A refused log-in (401) also reports success. Observers
                                        // must read the response in communication to tell it
                                        // apart.
                                        callObserversOnSuccess();
                                    }
                                    // Any other status code is a failure
                                    else {
                                        callObserversOnFailure();
                                    }
                                } catch(JSONException e){
                                    Log.e("Peldelix", e.getMessage(), e);
                                    callObserversOnFailure();
                                }
                            }
                            @Override
                            protected void onFailure(Communication communication) {
                                // A refused log-in (401) is answered by the branches above
                                if (((PeldelixCommunication) communication).getApiResponseCode() == 401) {
                                    // onComplete re-reads the body. The 401 branch is taken only
                                    // if the body's responseCode is 401 as well.
                                    onComplete(communication);
                                } else {
                                    callObserversOnFailure();
                                }
                            }
                        });
                        communication.run();
                    } else if (requestUserSalt.getResponseBodyAsJSONObject().getInt("responseCode") == 401 || requestUserSalt.getResponseBodyAsJSONObject().getInt("responseCode") == 412){
                        AuthenticateUserWithUsernameOrEmail.this.communication = requestUserSalt;
                        callObserversOnSuccess();
                    } else {
                        callObserversOnFailure();
                    }
                } catch (JSONException e) {
                    Log.e("Peldelix", e.getMessage(), e);
                    callObserversOnFailure();
                }
            }
            @Override
            protected void onFailure(Communication communication) {
                // An unknown username or email (401 or 412) is answered by the branches above
                int code = ((PeldelixCommunication) communication).getApiResponseCode();
                if (code == 401 || code == 412) {
                    onComplete(communication);
                } else {
                    callObserversOnFailure();
                }
            }
        });
        communication.run();
    }
}
