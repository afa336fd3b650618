/*
 * Sends a CREATE request to users/password with a JSON body that holds only the email, then
 * reports the outcome to the observer. A completed communication counts as success and a failed
 * one as failure. The request goes through run() on the thread that called execute, not through
 * the communicator pool.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a password reset link to the account with this e-mail address.
 */
public class ForgotPassword extends Operation {

    public String email;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("users/password");
        communication.setOperation(PeldelixCommunication.Operation.CREATE);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            communication.setRequestBody(jsonObject.toString());
        } catch (JSONException e) {
            // A JSONException here leaves execute unchecked before any request is made, so the
            // observer hears nothing.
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
        communication.run();
    }
}
