/*
 * Downloads an image with a plain GET and decodes it into the public bitmap field. execute builds
 * a BasicCommunication for the url and runs it directly. Success needs both a 200 reply and bytes
 * that BitmapFactory can decode. Every other outcome goes through onFailure, which also purges the
 * url from the cache.
 */
package com.peldelix.sdk.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.communication.BasicCommunication;
import com.peldelix.sdk.communication.Cache;
import com.peldelix.sdk.communication.Communication;
import com.peldelix.sdk.observers.CommunicationObserver;
import com.peldelix.sdk.operation.Operation;

public class GetImage extends Operation {

    public String url;
    public Bitmap bitmap;

    @Override
    public void notify(NotificationManager notificationManager) {
    }

    @Override
    public void execute() {
        BasicCommunication communication = new BasicCommunication(this.url);
        communication.setMethod(Communication.Method.GET);
        CommunicationObserver observer = new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (communication.getResponseCode() == 200) {
                    byte[] responseBody = communication.getResponseBody();
                    // The whole response body is decoded in one call, from offset 0 across its
                    // full length.
                    bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);
                    // decodeByteArray returns null for bytes it cannot decode, so a 200 reply with
                    // an unreadable body still counts as a failure and its cached copy is purged.
                    if (bitmap == null) {
                        onFailure(communication);
                    } else {
                        callObserversOnSuccess();
                    }
                } else {
                    onFailure(communication);
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                // drop the cached copy so a broken image is not served again
                Cache.getInstance().purge(GetImage.this.url);
                callObserversOnFailure();
            }
        };
        communication.setObserver(observer);
        communication.run();
    }
}
