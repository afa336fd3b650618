/*
 * Shows queued banners one at a time on the Layer, taking each from a NotificationManager held
 * only weakly; messages are ignored once the manager is gone.
 */
package com.peldelix.sdk.UI.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldelix.sdk.UI.Layer;

import java.lang.ref.WeakReference;

public class NotificationHandler extends Handler{
	public static final int NOTIFICATION_ADDED = 1;
	public static final int NOTIFICATION_HIDDEN = 2;

	private static final int RETRY = 10;

	private WeakReference<NotificationManager> weakNotificationManagerReference;

	private Notification activeNotification;

	public NotificationHandler(Looper looper, NotificationManager notificationManager) {
		super(looper);

		weakNotificationManagerReference = new WeakReference<NotificationManager>(notificationManager);
	}

	@Override
	public void handleMessage(Message msg) {
		NotificationManager notificationManager = weakNotificationManagerReference.get();

		if (notificationManager == null)
			return;

		// Cases fall through: an ADDED with nothing showing and no retry pending goes on to show
		// the next banner; HIDDEN removes the old banner 100 ms later, then shows the next;
		// without a Layer, RETRY is rescheduled every second.
		switch (msg.what) {
			case NOTIFICATION_ADDED:
				if (activeNotification != null || hasMessages(RETRY))
					break;


			case NOTIFICATION_HIDDEN:
				if (activeNotification != null) {
					final Notification oldNotification = activeNotification;
					oldNotification.postDelayed(new Runnable() {
						@Override
						public void run() {
							((Layer) oldNotification.getParent()).removeNotification(oldNotification);
						}
					}, 100);
				}

			case RETRY:
				final Layer layer = Layer.getInstance();

				if (layer == null)
					sendEmptyMessageDelayed(RETRY, 1000);
				else {
					activeNotification = notificationManager.getNext();

					if (activeNotification != null) {
						// Set before the banner is added so its onSizeChanged can reach this
						// handler.
						activeNotification.setNotificationHandler(this);
						layer.post(new Runnable() {
							@Override
							public void run() {
								layer.addNotification(activeNotification);
							}
						});
					}
				}
		}
	}

}
