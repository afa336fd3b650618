/*
 * Carries an id and an opaque data string that can be sent now or kept for later. serialize and
 * deserialize turn the two fields into a JSON string and back; serialize also builds the request
 * body, and getOperationType tags the operation as a save. notify picks its message only from
 * whether a user is logged in, while execute needs both a game and a user in the session. Whenever
 * execute cannot send, or the send fails, it calls queue() instead of reporting failure, so
 * observers only ever hear onSuccess from this class.
 */
package com.peldelix.sdk.operations;

import android.content.Context;
import android.view.View;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.SaveNotification;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.QueueableOperation;
import com.peldelix.sdk.strings.StringsResource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A savegame that is stored in the game's saves now when a user is logged in, and queued
 * otherwise; GetSave reads the last one back.
 */
public class Save extends QueueableOperation {

    public String id;

    public String data;

    @Override
    public int getOperationType() {
        return QueueableOperation.SAVE;
    }

    @Override
    public String serialize() throws JSONException {
        // Example: id "slot1" and data "abc" give an object holding exactly those two keys, id
        // "slot1" and data "abc".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("data", data);
        return jsonObject.toString();
    }

    @Override
    public void deserialize(String str) throws JSONException {
        // Both keys must be present, since getString throws JSONException when one is missing.
        JSONObject jsonObject = new JSONObject(str);
        id = jsonObject.getString("id");
        data = jsonObject.getString("data");
    }

    @Override
    public void notify(NotificationManager notificationManager) {
        StringsResource strings = StringsResource.getInstance();
        // Only the presence of a user decides which notice is shown; the logged-in notice gets no
        // button text and no click action.
        if(session.has(Session.Entity.Type.USER)) {
            notificationManager.add(new SaveNotification(strings.get("SaveGameGameplaySaved"), strings.get("SaveGameProgressSaved"), null));
        } else {
            // The save is queued until a user logs in; the queue sends it once one does.
            SaveNotification saveNotification = new SaveNotification(strings.get("SaveGameNotificationTitle"), strings.get("SaveGameNotificationMessage"), strings.get("Login"));
            saveNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click builds a floating screen on the layer's context, puts the log-in
                    // content in it, and adds it to the layer so the player can log in from the
                    // notice.
                    Context context = Layer.getInstance().getContext();
                    FloatingScreen floatingScreen = new FloatingScreen(context);
                    floatingScreen.addContentView(new Authenticate(context, StringsResource.getInstance().get("LogInTitle")));
                    Layer.getInstance().addFloatingScreen(floatingScreen);
                }
            });
            notificationManager.add(saveNotification);
        }
    }

    @Override
    public void execute() {
        // Both entities are needed: the game's guid forms the path games/<guid>/saves, and without
        // a user the save is not sent at all.
        if(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/saves");
            communication.setOperation(PeldelixCommunication.Operation.CREATE);
            try {
                // serialize's JSONException is rethrown unchecked, so this path ends in an
                // exception rather than in the queue.
                communication.setRequestBody(serialize());
            } catch(JSONException e) {
                throw new RuntimeException(e);
            }
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    callObserversOnSuccess();
                }

                @Override
                protected void onFailure(Communication communication) {
                    // A failed send is kept through queue() rather than reported to the observer
                    // as a failure.
                    queue();
                }
            });
            communication.run();
        } else {
            // A missing game or user means nothing is sent and the save goes straight to the
            // queue.
            queue();
        }
    }
}
