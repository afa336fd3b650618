/*
 * Sends a score to one leaderboard of the current game, or queues the submission to be sent later
 * when it cannot go out now. The caller sets leaderboard and score before execute. serialize and
 * deserialize round-trip those two fields through JSON so a queued submission can be stored and
 * rebuilt. notify adds a score notification that opens the leaderboard when clicked. A negative
 * score is ignored by both notify and execute.
 */
package com.peldelix.sdk.operations;

import android.view.View;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.Notification;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.ScoreNotification;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitScore extends QueueableOperation {

    public String leaderboard;

    public int score;

    @Override
    public int getOperationType() {
        // Marks this class's kind among queueable operations.
        return QueueableOperation.SUBMIT_SCORE;
    }

    @Override
    public String serialize() throws JSONException {
        // For leaderboard "x" and score 10 this gives a JSON object with "leaderboard":"x" and
        // "score":10, which deserialize reads back.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("leaderboard", leaderboard);
        jsonObject.put("score", score);
        return jsonObject.toString();
    }

    @Override
    public void deserialize(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        // getString and getInt throw JSONException when a key is missing, so an incomplete stored
        // string fails instead of yielding default values.
        leaderboard = jsonObject.getString("leaderboard");
        score = jsonObject.getInt("score");
    }

    @Override
    public void notify(NotificationManager notificationManager) {
        // Uses the same nonnegative check as execute, so a notification appears only for scores
        // that execute would send or queue.
        if(isScoreValid()) {
            Notification notification = new ScoreNotification("New score saved!", score+"");
            notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the leaderboard named by this operation's own leaderboard field.
                    Peldelix.getInstance().showLeaderboard(leaderboard);
                }
            });
            notificationManager.add(notification);
        }
    }

    @Override
    public void execute() {
        if(isScoreValid()) {
            if(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
                // The path is games/<game guid>/leaderboards/<leaderboard>/progress, with
                // leaderboard inserted as given.
                PeldelixCommunication submission = new PeldelixCommunication("games/"+session.get(Session.Entity.Type.GAME).getGuid() + "/leaderboards/" + leaderboard + "/progress");
                submission.setOperation(PeldelixCommunication.Operation.CREATE);
                // score is an int, so the body is always a plain number, e.g. 42 gives
                // {"score":42}.
                submission.setRequestBody("{\"score\":" + score + "}");
                submission.setObserver(new CommunicationObserver(false) {
                    @Override
                    protected void onComplete(Communication communication) {

                    }

                    @Override
                    protected void onFailure(Communication communication) {
                        // A failed request puts the submission back on the queue.
                        queue();
                    }
                });
                // run() is invoked directly here, rather than handed to communicator.submit as the
                // other operations do.
                submission.run();
            } else {
                // Without both a game and a user in the session, the submission is queued rather
                // than sent.
                queue();
            }
        }
    }

    /**
     * Zero counts as valid; only negative scores are skipped.
     */
    private boolean isScoreValid() {
        return score >= 0;
    }
}
