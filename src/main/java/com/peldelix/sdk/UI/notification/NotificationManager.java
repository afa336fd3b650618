package com.peldelix.sdk.UI.notification;

import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide queue of banners. Banners are added from any thread; the handler on the main looper
 * takes them one at a time and shows each on the Layer.
 */
public class NotificationManager {
	private static NotificationManager instance;

	private ConcurrentLinkedQueue<Notification> queue = new ConcurrentLinkedQueue<Notification>();
	private NotificationHandler notificationHandler;

	private NotificationManager() {
		// The handler is bound to the main looper, so banners are shown on the UI thread whichever
		// thread adds them.
		notificationHandler = new NotificationHandler(Looper.getMainLooper(), this);
	}

	/**
	 * This is synchronized so that two threads cannot each create an instance with its own queue.
	 */
	public static synchronized NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	public void add(Notification notification) {
		queue.add(notification);
		// Each banner posts one message to the handler.
		notificationHandler.sendEmptyMessage(NotificationHandler.NOTIFICATION_ADDED);
	}

	/**
	 * The next banner to show, or null when none is waiting.
	 */
	Notification getNext() {
		return queue.poll();
	}
}
