package com.peldelix.sdk.UI.notifications;

import android.util.Base64;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.notification.Notification;

/**
 * Banner for a submitted score, bordered in the highscore orange.
 */
public class ScoreNotification extends Notification {
	/**
	 * Placeholder icon: a plain green 16x16 square.
	 */
	private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNQX5dAEmIY1TCqYfhqAAANxzUQl+2PGAAAAABJRU5ErkJggg==";

	public ScoreNotification(String title, String content) {
		// There is no action button, so tapping reaches the banner itself.
		super(Colors.ELEMENT_NOTIFICATION_DIVIDER_HIGHSCORE_BG_COLOR, Base64.decode(ICON, Base64.DEFAULT), title, content, null, null);
	}
}
