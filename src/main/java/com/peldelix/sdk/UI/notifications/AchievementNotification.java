package com.peldelix.sdk.UI.notifications;

import android.graphics.Bitmap;
import android.util.Base64;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.notification.Notification;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;

import java.io.ByteArrayOutputStream;

/**
 * Banner for an unlocked achievement, bordered in the achievement yellow. It shows a placeholder
 * icon until the badge has been downloaded.
 */
public class AchievementNotification extends Notification {
	/**
	 * Placeholder icon: a plain purple 16x16 square.
	 */
	private static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPoc1lLEmIY1TCqYfhqAAB+Zn8QJ7ckdAAAAABJRU5ErkJggg==";

	public AchievementNotification(String badgeUrl, String title, String content) {
		// The banner starts with the placeholder icon. A downloaded badge replaces it through
		// setIconData.
		super(Colors.ELEMENT_NOTIFICATION_DIVIDER_ACHIEVEMENT_BG_COLOR, Base64.decode(ICON, Base64.DEFAULT), title, content, null, null);

		GetImage getImage = new GetImage();
		getImage.url = badgeUrl;
		getImage.setObserver(new OperationObserver(true) {
			@Override
			protected void onSuccess(OperationBase operationBase) {
				ByteArrayOutputStream badge = new ByteArrayOutputStream();
				((GetImage) operationBase).bitmap.compress(Bitmap.CompressFormat.PNG, 100, badge);
				setIconData(badge.toByteArray());
			}

			@Override
			protected void onFailure(OperationBase operationBase) {
				// The placeholder icon stays.
			}
		});
		// The request goes out when the banner is built, so the badge may arrive before or after
		// the banner is shown.
		OperationHandler.getInstance().sendOperation(getImage);
	}
}
