/*
 * Fetches an arbitrary URL and hands the finished Communication to observers. execute builds one
 * observer that serves both transport paths, picks the transport from the URL prefix, and submits
 * the request to the communicator rather than running it inline. On a 200 reply the communication
 * is stored in the public field before success is signalled, so observers can read the response
 * from it; any other code falls through to the failure path.
 */
package com.peldelix.sdk.operations;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.BasicCommunication;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

public class Get extends Operation {

    public String url;
    /**
     * Both cache flags default to true and are copied onto whichever communication execute builds.
     */
    public boolean preferCache = true;
    public boolean useCacheRead = true;
    public String requestBody;
    /**
     * Set only after a 200 reply; a failed run leaves whatever value it held before.
     */
    public Communication communication;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        CommunicationObserver communicationObserver = new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (communication.getResponseCode() == 200) {
                    Get.this.communication = communication;
                    callObserversOnSuccess();
                } else {
                    onFailure(communication);
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        };
        // URLs under this host prefix are sent as relative API paths through PeldelixCommunication;
        // any other URL, including the same host over https, goes through BasicCommunication.
        if (url.startsWith(Peldelix.API)) {
            // The prefix is stripped so only the API path remains; for example Peldelix.API +
            // "games/x" becomes "games/x".
            PeldelixCommunication peldelixCommunication = new PeldelixCommunication(url.substring(Peldelix.API.length()));
            peldelixCommunication.setPreferCache(preferCache);
            peldelixCommunication.setUseCacheRead(useCacheRead);
            peldelixCommunication.setRequestBody(requestBody);
            peldelixCommunication.setObserver(communicationObserver);
            communicator.submit(peldelixCommunication);
        } else {
            // Only preferCache and the request body carry over on this path; useCacheRead is not
            // applied.
            BasicCommunication basicCommunication = new BasicCommunication(url);
            basicCommunication.setPreferCache(preferCache);
            basicCommunication.setRequestBody(requestBody);
            basicCommunication.setObserver(communicationObserver);
            communicator.submit(basicCommunication);
        }
    }
}
