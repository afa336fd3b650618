package com.peldelix.sdk.UI.notifications;

import android.util.Base64;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.notification.Notification;

/**
 * Banner telling the player that something failed, bordered in the error red.
 */
public class ErrorNotification extends Notification {
	/**
	 * Placeholder icon: a plain white 16x16 square.
	 */
	private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mP4TyJgGNUwqmH4agAAr639H23ooMoAAAAASUVORK5CYII=";

	public ErrorNotification(String title, String message) {
		// This reuses the no-connection bar colour for the border. There is no action text.
		super(Colors.ELEMENT_NO_CONNECTION_BAR_BG_COLOR, Base64.decode(ICON, Base64.DEFAULT), title, message, null, null);
	}
}
