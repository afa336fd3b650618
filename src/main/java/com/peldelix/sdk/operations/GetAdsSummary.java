/*
 * Loads the current game's ads summary and passes it to the ad provider factory. Unlike the other
 * reads, it is a queueable operation. A missing game, a non-200 reply or a transport failure calls
 * queue() instead of notifying observers, and a successful read notifies nobody. serialize returns
 * null and deserialize does nothing, so a queued copy carries no fields.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.ads.AdProviderFactory;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.QueueableOperation;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.AdsSummary;

import org.json.JSONException;

public class GetAdsSummary extends QueueableOperation {

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public int getOperationType() {
        return QueueableOperation.ADS_SUMMARY;
    }

    @Override
    public String serialize() throws JSONException {
        return null;
    }

    @Override
    public void deserialize(String json) throws JSONException {

    }

    @Override
    public void execute() {
        if (session.has(Session.Entity.Type.GAME)) {
            PeldelixCommunication communication = new PeldelixCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/ads/summary");
            communication.setOperation(PeldelixCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    if (communication.getResponseCode() == 200) {
                        try {
                            ResourceFactory<AdsSummary> summary = new ResourceFactory<AdsSummary>(AdsSummary.class, communication.getResponseBodyAsJSONObject());
                            // Only the first parsed resource is used.
                            AdsSummary adsSummary = summary.get(0);
                            // A disabled summary is dropped and never reaches the ad provider
                            // factory.
                            if (adsSummary.isEnabled()) {
                                // The application context comes from the operation's handler, so a
                                // handler must be set before execute runs.
                                AdProviderFactory.getInstance().readAdsSummary(getHandler().getApplicationContext(), adsSummary);
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the operation is neither queued nor
                            // reported to observers.
                            e.printStackTrace();
                        }
                    } else {
                        queue();
                    }
                }

                @Override
                protected void onFailure(Communication communication) {
                    queue();
                }
            });
            communication.run();
        } else {
            queue();
        }
    }

}
