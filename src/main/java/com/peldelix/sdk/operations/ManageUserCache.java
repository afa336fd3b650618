/*
 * Re-reads the logged-in user without using cached reads, then re-reads the current game's
 * achievements, and reports success only after both finish. execute submits the user request with
 * an observer. That observer's onComplete builds the achievements request, submits it and blocks
 * on its Future inside the callback. A failure at either step ends in callObserversOnFailure. The
 * user response body itself is not read here.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import java.util.concurrent.Future;

public class ManageUserCache extends Operation {

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // Expects a user in the session; unlike ManageGameCache, this path does not check
        // session.has first.
        PeldelixCommunication communication = new PeldelixCommunication(
                "users/" + Session.getInstance().get(Session.Entity.Type.USER).getGuid()
        );
        communication.setOperation(PeldelixCommunication.Operation.READ);
        communication.setUseCacheRead(false);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // The achievements request is only built after the user read completes, so it
                    // also needs a game in the session; any exception while building it or waiting
                    // on it is caught below and reported as failure.
                    PeldelixCommunication comm = new PeldelixCommunication(
                            "games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/achievements"
                    );
                    comm.setOperation(PeldelixCommunication.Operation.READ);
                    comm.setUseCacheRead(false);
                    Future achievementsFuture = communicator.submit(comm);

                    // Blocks the thread running this callback until the achievements request ends.
                    achievementsFuture.get();
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.e("Peldelix Exception", e.getMessage(), e);
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                // A failed user read skips the achievements request entirely.
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }
}
