package com.peldelix.sdk.UI.notifications;

import android.util.Base64;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.notification.Notification;

/**
 * Banner about save games, bordered in the save-game blue, with one action button beside the text.
 * The button has no listener of its own, so tapping it is a click on the banner.
 */
public class SaveNotification extends Notification {
	/**
	 * Placeholder icon: a plain navy 16x16 square.
	 */
	private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQt5pMEmIY1TCqYfhqAAAEN+wBWR8pmQAAAABJRU5ErkJggg==";

	public SaveNotification(String title, String message, String actionText) {
		// actionText becomes the button label; the last argument is null, so the button has no
		// listener of its own.
		super(Colors.ELEMENT_NOTIFICATION_DIVIDER_SAVE_GAME_BG_COLOR, Base64.decode(ICON, Base64.DEFAULT), title, message, actionText, null);
	}
}
