/*
 * Re-reads the current game's achievements and leaderboards from the server without using cached
 * reads, then reports one combined result. Both requests are submitted before either is awaited,
 * so they can be in flight together. execute then blocks on each Future in turn and reports
 * success only when neither wait throws.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.operation.Operation;
import com.peldelix.sdk.util.Log;

import java.util.concurrent.Future;

public class ManageGameCache extends Operation {

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        // With no game in the session, execute returns without calling any observer, success or
        // failure.
        if (!session.has(Session.Entity.Type.GAME)) return;

        PeldelixCommunication communication = new PeldelixCommunication(
                "games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/achievements"
        );
        communication.setOperation(PeldelixCommunication.Operation.READ);
        communication.setUseCacheRead(false);
        // Only completion matters here; the Future's result is never read.
        Future achievementsFuture = communicator.submit(communication);

        communication = new PeldelixCommunication(
                "games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/leaderboards"
        );
        communication.setOperation(PeldelixCommunication.Operation.READ);
        communication.setUseCacheRead(false);
        Future leaderboardsFuture = communicator.submit(communication);

        try {
            // get() blocks the calling thread until the request ends; an exception from either
            // request, or an interruption, goes to the catch and becomes a failure.
            achievementsFuture.get();
            leaderboardsFuture.get();
            callObserversOnSuccess();
        } catch (Exception e) {
            Log.e("Peldelix exception", e.getMessage(), e);
            callObserversOnFailure();
        }
    }
}
