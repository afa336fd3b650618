/*
 * Adds progress to a game achievement for the current user and, when notify is called, shows an
 * unlock notification if this award would complete it. execute sends the count to the
 * achievement's progress resource and then requests the achievement again. If GAME or USER is
 * missing from the session, or the request fails, the operation is queued instead. serialize and
 * deserialize turn id and count into the JSON kept in the queue, and getQueuedCount reads it back
 * to add up awards not yet sent, so notify can count them as progress.
 */
package com.peldelix.sdk.operations;

import android.database.Cursor;
import android.view.View;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.AchievementNotification;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Queue;
import com.peldelix.sdk.operation.QueueableOperation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that awards an achievement to a user.
 */
public class AwardAchievement extends QueueableOperation {
    /**
     * The count to be added to this user's achievement.
     */
    public int count;

    /**
     * The ID of the achievement to be awarded.
     */
    public String id;

    @Override
    public int getOperationType() {
        return QueueableOperation.AWARD_ACHIEVEMENT;
    }

    /**
     * Produces the queue form; id a1 and count 3 give {"id":"a1","count":3}, and deserialize reads
     * the same two keys back.
     */
    @Override
    public String serialize() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("count", count);

        return object.toString();
    }

    /**
     * Overwrites id and count, so getQueuedCount can reuse one instance for every row; a missing
     * key throws JSONException.
     */
    @Override
    public void deserialize(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        id = object.getString("id");
        count = object.getInt("count");
    }

    @Override
    public void notify(NotificationManager notificationManager){
        // Without a GAME entity no request is made and nothing is shown.
        if(session.has(Session.Entity.Type.GAME)){
            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/achievements/" + id);
            communication.setOperation(PeldelixCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {

                @Override
                protected void onComplete(Communication communication) {
                    try {
                        JSONObject wrapperObject = communication.getResponseBodyAsJSONObject();
                        JSONObject achievement = wrapperObject.getJSONObject("achievement").getJSONObject("data");
                        // optJSONObject allows myProgress.data to be absent, which is treated
                        // below as zero progress.
                        JSONObject progress = wrapperObject.getJSONObject("myProgress").optJSONObject("data");

                        // An achievement already unlocked on the server never produces a
                        // notification.
                        if(progress != null && progress.getBoolean("unlocked")){
                            return;
                        }

                        int achievementCount = achievement.getInt("count");
                        int currentCount = progress == null ? 0 : progress.getInt("count");
                        int notificationCount = getQueuedCount();

                        // Target 10, server count 6 and queued 4 give 10, so earlier queued awards
                        // already reach the target and this one shows nothing.
                        if(currentCount + notificationCount >= achievementCount ){
                            return;
                        }

                        // Notifies only when this award crosses the target: target 10, server 6,
                        // queued 2 and count 3 give 11, so the badge shows; with count 1 the total
                        // is 9 and nothing shows.
                        if(currentCount + notificationCount + count >= achievementCount ){
                            AchievementNotification achievementNotification = new AchievementNotification(achievement.getString("url_badge"), "Achievement unlocked!", achievement.getString("name"));
                            achievementNotification.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Peldelix.getInstance().showAchievements();
                                }
                                });
                            notificationManager.add(achievementNotification);
                        }
                    }
                    catch (JSONException exc){
                        Log.e("Peldelix Exception", "JSONException", exc);
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    Log.e("Peldelix", "Unable to show achievement notification, no cached information for " + communication.getUrl());
                }
            });

            communication.run();
        }
    }

    private int getQueuedCount(){
        // Reads every queued row of the award type; column 0 holds the serialize output.
        Cursor cursor = Queue.getInstance().query(getOperationType());

        // One scratch instance is refilled for each row, and only rows whose id matches this
        // award's id add to the sum.
        AwardAchievement awardAchievement = new AwardAchievement();
        int queuedCount = 0;
        while(cursor.moveToNext()) {
            try {
                awardAchievement.deserialize(cursor.getString(0));
                if(awardAchievement.id.equals(id)) {
                    queuedCount += awardAchievement.count;
                }
            } catch (JSONException exc){
                // A row that fails to parse is logged and skipped, so the sum covers the remaining
                // rows.
                Log.e("Peldelix Exception", "", exc);
            }
        }
        cursor.close();

        return queuedCount;
    }

    @Override
    public void execute() {
        // Both GAME and USER are needed to build the progress request; otherwise the award is
        // queued.
        if(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)){
            PeldelixCommunication communication = new PeldelixCommunication("games/"
                    + session.get(Session.Entity.Type.GAME).getGuid()
                    + "/achievements/"
                    + id
                    + "/progress");

            communication.setOperation(PeldelixCommunication.Operation.UPDATE);
            // The count is written straight into the body, so 3 gives {"count":3}.
            communication.setRequestBody("{\"count\":" + count + "}");
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    // Also update achievement information cache
                    PeldelixCommunication peldelixCommunication =
                            new PeldelixCommunication("games/" +
                                    session.get(Session.Entity.Type.GAME).getGuid() +
                                    "/achievements/" + id);
                    peldelixCommunication.setOperation(PeldelixCommunication.Operation.READ);
                    // This follow-up read has no observer; success is reported next whatever its
                    // result.
                    communicator.submit(peldelixCommunication);
                    callObserversOnSuccess();
                }

                @Override
                protected void onFailure(Communication communication) {
                    // A failed progress update is queued, and observers are not told of any
                    // failure.
                    queue();
                }
            });
            communication.run();
        }
        else{
            queue();
        }
    }
}
