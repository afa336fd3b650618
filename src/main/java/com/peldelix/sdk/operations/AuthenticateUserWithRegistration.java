/*
 * Registers a new account and then logs it in. execute rejects mismatched passwords at once, then
 * sends a CREATE request to users/basic with the username, email and password. On a 201 response
 * it runs AuthenticateUserWithUsernameOrEmail with the email and password and passes that
 * operation's result on to its own observers. The public communication field is set from the
 * registration response and, after a successful login, replaced by the login operation's response.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that registers and authenticates a Peldelix guest user using a username,
 * email and password.
 */
public class AuthenticateUserWithRegistration extends Operation {
    /**
     * The password, in plain text.
     */
    public String password;

    /**
     * The repeated password, in plain text.
     */
    public String passwordRepeated;

    /**
     * The users email, in plain text.
     */
    public String email;

    /**
     * The username, in plain text.
     */
    public String username;

    /**
     * Null if execute stops at the password check; otherwise it holds the response the reported
     * outcome was based on.
     */
    public Communication communication;

    @Override
    public void notify(NotificationManager notificationManager) {

    }

    @Override
    public void execute() {
        // Calls equals on password, so password must be non-null; a mismatch fails without any
        // network request.
        if(!password.equals(passwordRepeated)){
            callObserversOnFailure();
            return;
        }

        JSONObject requestBody = new JSONObject();
        // A JSONException here is swallowed, and the request is sent with whatever fields were
        // already added.
        try {
            requestBody.put("username", username);
            requestBody.put("email", email);
            requestBody.put("password", password);
        } catch (JSONException e){

        }
        PeldelixCommunication communication = new PeldelixCommunication("users/basic");
        communication.setOperation(PeldelixCommunication.Operation.CREATE);
        communication.setRequestBody(requestBody.toString());
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    AuthenticateUserWithRegistration.this.communication = communication;
                    // The decision uses responseCode from the JSON body, not the HTTP status; a
                    // body without it goes to the catch and fails.
                    int statusCode = communication.getResponseBodyAsJSONObject().getInt("responseCode");
                    // Status code 201: the user was created, so log in with the new credentials
                    if (statusCode == 201) {
                        final AuthenticateUserWithUsernameOrEmail authenticateUser = new AuthenticateUserWithUsernameOrEmail();
                        // The email is passed rather than the username, so the login operation's
                        // email pattern check sends it under the email key.
                        authenticateUser.usernameOrEmail = email;
                        authenticateUser.password = password;
                        authenticateUser.setObserver(new OperationObserver(false){
                            @Override
                            protected void onSuccess(OperationBase operation){
                                // On success callers see the session-update reply from the login,
                                // not the registration reply.
                                AuthenticateUserWithRegistration.this.communication = ((AuthenticateUserWithUsernameOrEmail)operation).communication;
                                callObserversOnSuccess();
                            }
                            @Override
                            protected void onFailure(OperationBase operation){
                                callObserversOnFailure();
                            }
                        });
                        // Runs through the shared OperationHandler; this operation's observers
                        // fire only once that nested login reports back.
                        OperationHandler.getInstance().execute(authenticateUser);

                    } else if (statusCode == 412) {
                        // Status code 412 is reported as success
                        callObserversOnSuccess();
                    } else {
                        callObserversOnFailure();
                    }
                }catch (JSONException exc){
                    Log.e("Peldelix",exc.getMessage(),exc);
                    callObserversOnFailure();
                }
            }
            @Override
            protected void onFailure(Communication communication) {
                // A taken username or email (412) is answered by the branches above
                if (((PeldelixCommunication) communication).getApiResponseCode() == 412) {
                    // Reuses onComplete, so the failed response must still carry a JSON body with
                    // responseCode, or the catch reports failure.
                    onComplete(communication);
                } else {
                    AuthenticateUserWithRegistration.this.communication = communication;
                    callObserversOnFailure();
                }
            }
        });
        communication.run();

    }
}
