/*
 * Creates a server session and then attaches the game to it in two chained requests. execute sends
 * CREATE to sessions/ and saves the returned id and secret as the SESSION entity. It then calls
 * addGame, which sends the static gameId with gameKey signed by the session and saves the returned
 * game guid as the GAME entity. A failure in either step queues the operation, and observers are
 * never told, since setObserver throws.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.QueueableOperation;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation that creates a new Peldelix session and adds the game to it.
 */
public class CreateSession extends QueueableOperation {
    /**
     * Shared by every instance and must be set before execute; volatile, so writes from one thread
     * are seen by the thread making the request.
     */
    public volatile static String gameId;
    public volatile static String gameKey;

    @Override
    public int getOperationType() {
        return QueueableOperation.CREATE_SESSION;
    }

    /**
     * Nothing is kept in the queue form, because the inputs are the static fields.
     */
    @Override
    public String serialize() throws JSONException {
        return null;
    }

    @Override
    public void deserialize(String json) throws JSONException {
    }

    @Override
    public void notify(NotificationManager notificationManager){

    }

    @Override
    public void execute() {
        PeldelixCommunication communication = new PeldelixCommunication("sessions/");
        communication.setOperation(PeldelixCommunication.Operation.CREATE);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                    String guid = data.getString("id");
                    String secret = data.getString("secret");
                    // Save this session
                    session.put(Session.Entity.Type.SESSION, guid, secret);
                    addGame();
                } catch (Exception e) {
                    Log.e("Peldelix", e.getMessage(), e);
                    queue();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                queue();
            }
        });
        communication.run();
    }

    /**
     * Public, but it needs a SESSION entity already stored.
     */
    public void addGame(){
        PeldelixCommunication communication = new PeldelixCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid());
        communication.setOperation(PeldelixCommunication.Operation.UPDATE);
        try {
            JSONObject payload = new JSONObject();
            payload.put("entity","game");
            payload.put("gameId", gameId);
            // Sends the game key signed by the session, not the key itself.
            payload.put("signature",session.signString(gameKey));
            communication.setRequestBody(payload.toString());
        } catch (JSONException e){
            Log.e("Peldelix", e.getMessage(), e);
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    final String gameGuid = communication.getResponseBodyAsJSONObject().getJSONObject("data").getJSONObject("game").getJSONObject("data").getString("guid");
                    // Stores gameKey with the game guid; success is not signalled in any other
                    // way.
                    session.put(Session.Entity.Type.GAME, gameGuid, gameKey);
                } catch (JSONException e) {
                    Log.e("Peldelix", e.getMessage(), e);
                    queue();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                queue();
            }
        });
        communication.run();
    }

    @Override
    public void setObserver(OperationObserver observer) {
        // Callers cannot observe this operation; results show only through the session entities it
        // stores.
        throw new UnsupportedOperationException("Sorry, observer not allowed for this queuable operation.");
    }
}
