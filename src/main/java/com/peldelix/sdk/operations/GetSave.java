/*
 * Reads the current game's saves, first steering a signed-out user through login when prompting is
 * allowed. Without a user and with notify set, execute shows a notification that starts a timeout
 * when it is displayed. A tap cancels the timeout and opens a login screen; closing that screen
 * either reports failure or calls execute again once a user exists. Otherwise execute submits a
 * READ for the game's saves path and stores any completed reply in communication before signalling
 * success.
 */
package com.peldelix.sdk.operations;

import android.content.Context;
import android.view.View;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.Screen;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.UI.notification.Notification;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.SaveNotification;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

import java.util.Timer;
import java.util.TimerTask;

public class GetSave extends Operation {

    /**
     * When false, a signed-out user gets no prompt and the read is attempted straight away.
     */
    public boolean notify = true;
    public String id;
    public Communication communication;
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public void notify(NotificationManager notificationManager) {

    }

    @Override
    public void execute() {
        Session session = Session.getInstance();
        // session here is the local Session.getInstance() value, which shadows the inherited
        // field; the close listener below reads the same object.
        if (!session.has(Session.Entity.Type.USER) && notify) {
            SaveNotification saveNotification = new SaveNotification("Cross device savegames", "This game is trying to access your savegames", "Log in");
            // A tap cancels this timer, so the timeout failure cannot fire once the user reacts.
            // The timeout task also cancels it after running, which ends the timer's thread.
            final Timer timer = new Timer();
            // The timeout is armed when the notification starts, not when it is added to the
            // manager at the end of this branch.
            saveNotification.setOnStartListener(new Notification.OnStartListener() {
                @Override
                public void onStart() {
                    // give up if the user does not react to the notification in time
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            callObserversOnFailure();
                            timer.cancel();
                        }
                    }, Notification.TOTAL_NOTIFICATION_DURATION);
                }
            });
            saveNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    Context context = Layer.getInstance().getContext();
                    // The login screen is built on the Layer singleton's context and shown as a
                    // floating screen.
                    final FloatingScreen floatingScreen = new FloatingScreen(context);
                    floatingScreen.addContentView(new Authenticate(context, "? this string got lost during merge ?"));
                    floatingScreen.setOnCloseListener(new Screen.OnCloseListener() {
                        @Override
                        public void onClose() {
                            // Closing the screen with a user now in the session re-runs execute,
                            // which then takes the read branch; closing without a user reports
                            // failure.
                            if (!session.has(Session.Entity.Type.USER)) {
                                callObserversOnFailure();
                            } else {
                                execute();
                            }
                        }
                    });
                    Layer.getInstance().addFloatingScreen(floatingScreen);
                }
            });
            NotificationManager.getInstance().add(saveNotification);
        } else {
                // This branch also runs when notify is false and no user is signed in.
                PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME) + "/saves");
                communication.setOperation(PeldelixCommunication.Operation.READ);
                communication.setObserver(new CommunicationObserver(false) {
                    @Override
                    protected void onComplete(Communication communication) {
                        // The response code is not checked here: a completed reply of any code is
                        // passed on as success, and observers must inspect communication
                        // themselves.
                        GetSave.this.communication = communication;
                        callObserversOnSuccess();
                    }

                    @Override
                    protected void onFailure(Communication communication) {
                        callObserversOnFailure();
                    }
                });
                // This request is submitted to the communicator rather than run inline.
                communicator.submit(communication);
        }
    }
}
