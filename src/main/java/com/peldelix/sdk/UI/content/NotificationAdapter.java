/*
 * Binds notification rows for a list view. Each row view is reused through a ViewHolder kept in
 * its tag and filled with text and an icon chosen by notification type. The origin's avatar is
 * loaded asynchronously, and the background colour follows the read state. A row click sends
 * ToggleRead for an unread item and flips its status locally at once, flipping it back if the
 * request fails. It then opens a profile or discussion screen chosen by type. Row data is read by
 * index from the ResourceFactory handed in by the caller.
 */
package com.peldelix.sdk.UI.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetImage;
import com.peldelix.sdk.operations.ToggleRead;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.Notification;
import com.peldelix.sdk.resources.NotificationBasic;

public class NotificationAdapter extends BaseAdapter
{
	/**
	 * Caches the child views found once when a row view is created, so later binds of a recycled
	 * row skip the lookups.
	 */
	private class ViewHolder
	{
		private com.peldelix.sdk.UI.components.Notification notification;

		private ImageView avatar;
		private ImageView icon;

		private TextView content;
		private TextView time;

		/**
		 * Only "user" entities get a click that opens their profile. Other types clear the
		 * listener, because a recycled view would otherwise keep the listener from an earlier row.
		 */
		private void setAvatar(final ImageView imageView, final Entity entity)
		{
			if ("user".equals(entity.getEntityType()))
			{
				imageView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Layer.getInstance().addViewtoStack(new UserProfile(context, entity));
					}
				});
			}
			else
			{
				imageView.setOnClickListener(null);
			}

			GetImage getImage = new GetImage();
			getImage.url = entity.getEntityBasic().getAvatar();

			OperationObserver operationObserver = new OperationObserver(true)
			{
				@Override
				protected void onSuccess(OperationBase operationBase)
				{
					// Skip the result if the view has since been recycled for another request
					if (imageView.getTag() == this)
					{
						Bitmap bitmap = ((GetImage) operationBase).bitmap;
						// The bitmap is scaled to 48 scaled units on both sides, with filtering
						// off.
						imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, scaler.scale(48.0F), scaler.scale(48.0F), false));
					}
				}

				// On failure the image view is left as it was.
				@Override
				protected void onFailure(OperationBase operationBase)
				{

				}
			};

			getImage.setObserver(operationObserver);
			// The tag is set before the request is sent, so a reply can never arrive before its
			// observer has become the current one.
			imageView.setTag(operationObserver);

			OperationHandler.getInstance().sendOperation(getImage);
		}
	}

	private ResourceFactory<Notification> notifications;
	private Context					context;
	private ContentView				contentView;
	private Utilities.Scaler		scaler;

	public NotificationAdapter(Context context, ResourceFactory<Notification> resourceFactory, final ContentView contentView)
	{
		this.context = context;
		this.notifications = resourceFactory;
		this.contentView = contentView;

		scaler = new Utilities.Scaler(context);
	}

	@Override
	public int getCount()
	{
		return notifications.size();
	}

	@Override
	public Object getItem(int i)
	{
		return null;
	}

	@Override
	public long getItemId(int i)
	{
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		final ViewHolder viewHolder;

		// A new row view is built only when the list has none to recycle. Otherwise the holder
		// stored in the tag is reused.
		if (view == null)
		{
			view = new com.peldelix.sdk.UI.components.Notification(context);

			viewHolder = new ViewHolder();
			viewHolder.notification = (com.peldelix.sdk.UI.components.Notification) view.findViewById(com.peldelix.sdk.UI.components.Notification.NOTIFICATION_ID);
			viewHolder.avatar = (ImageView) view.findViewById(com.peldelix.sdk.UI.components.Notification.AVATAR_ID);
			viewHolder.content = (TextView) view.findViewById(com.peldelix.sdk.UI.components.Notification.CONTENT_ID);
			viewHolder.time = (TextView) view.findViewById(com.peldelix.sdk.UI.components.Notification.TIME_ID);
			viewHolder.icon = (ImageView) view.findViewById(com.peldelix.sdk.UI.components.Notification.NOTIFICATION_TYPE);

			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		final Notification notification = notifications.get(i);
		final NotificationBasic notificationBasic = notification.getNotificationBasic();
		final Entity origin = notification.getOrigin();
		final Entity subject = notification.getSubject();
		String originName = origin.getEntityBasic().getDisplayName();
		// type must not be null, since contentEquals is called on it. The comparisons are exact
		// and case-sensitive.
		String type = notificationBasic.getType();

		// The row is cleared first, so an activity row, which sets neither text nor icon, or one of
		// any other type, shows nothing left from a previous item.
		viewHolder.content.setText(null);
		viewHolder.icon.setImageDrawable(null);
		if (type.contentEquals("activity"))
		{
			// Activity notifications set neither text nor icon
		}
		else if (type.contentEquals("comment"))
		{
			// Html.fromHtml renders the origin's display name and the marked words in bold.
			viewHolder.content.setText(Html.fromHtml("<b>" + originName + "</b> commented on your <b>activity</b>, say something back!"));
			// The embedded image data is decoded again on every bind of a comment row, with no
			// caching.
			byte[] decoded = Base64.decode(
								 "iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAYAAACbU/80AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWD"
							 + "lAAAABV0RVh0Q3JlYXRpb24gVGltZQAzLzE4LzE0ziXM0AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENT"
							 + "Nui8sowAAAIOSURBVEiJ5dbPi01hGAfwzz0uk4Zoko0aiVKztFFSzGZScszC6mzkEBtqsrThH5CFNJvpnamZDiWaDiVN"
							 + "CTsp+VETSTML+RGaBhkyGYt7Rxcz957bTCjf1Xme9/s+3+97zvu+zynNzMz4m4j+qvq/YKDUiBCyfAm2Yhs6sBkbsAZL"
							 + "a6gf8RJP8BgPMZIm8aumDfQNDZeiKOrCQXRhVSOjdfAAF9CXJvHbugZClkfYjxPYtADRufAFAziZJvHr2eSPPRCyvB23"
							 + "EAqKd6dJXEIb3hXgt+AIRkOWd/9kIGR5B+5ie4FCs5iENIknVL5/UbThcsjyQxCFLG9FjrVNFFkoSugNWb6ljMPYWGD"
							 + "SJwziczV+XjMWVFYG7dir8REv41QpZPk17Cpg4EqaxHEBnpDlV7G7AHUqUtkci41vBXktZdxDZwFyZ8jy0/hQjQfSJB6H"
							 + "kOU9WF3NryxYD+6X0YujGr+JFTheE9/EePW5B+sLitbiTJQm8bOqgT+NwTSJhyJIk7gPB1Ruq6JYB9Vj3NqkeC9Sfr+K"
							 + "O3AOOwsWmsRyLCvIH0NPmsT5bGLOZhSyfAeOYU8TxevhNs5iOE3i6dqBuu04ZPk+XGxS7KtKS36EEVxPk/jFfORyg2LT"
							 + "8+RHVTrb0xrRCbzB2K+rrIdGBmrxHufRnybxnSbmLcjAN9xAPy6lSTy1WMKzKP33f8XfAbLmifNDEu3oAAAAAElFTkSuQmCC",
								 Base64.DEFAULT);
			viewHolder.icon.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
		}
		else if (type.contentEquals("like"))
		{
			// For a like, the subject is the liked item, and its comment flag picks the wording.
			if (subject.getActivityBasic().getIsComment())
			{
				viewHolder.content.setText(Html.fromHtml("<b>" + originName + "</b> has liked your <b>comment</b>, good work!"));
			}
			else
			{
				viewHolder.content.setText(Html.fromHtml("<b>" + originName + "</b> has liked your <b>activity</b>, OMG!"));
			}
			byte[] decoded = Base64.decode(
								 "iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAYAAACbU/80AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWD"
							 + "lAAAABV0RVh0Q3JlYXRpb24gVGltZQAzLzE4LzE0ziXM0AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENT"
							 + "Nui8sowAAAFXSURBVEiJxZW9SwMxGMZ/LW2HgpsI4iQUkU4OOgoOIgh6i1MjJxjcHV30D3HJ0IOAo0Hr2kVHPwYHpYrg"
							 + "4OogKoLWQYUj4DX30bt3ypM87/v8SIaUcCylzRqggXtgXQrv3KWv3+9HnpddAYA5oAZMAydKm9EYvZkA3IXWY8B23gDXll"
							 + "7JG+DW0lN5A1QsXc8bYMnST7kBKG2qwI61bT/J8ACAPaBp7TWVNo20AKVBBqXNMnBEvOf6Ak6Brc3WauRNRQ5V2swABzHD"
							 + "/+bOA20X43/hDaADjMQMD9fsIENFadMG/F8dSOFtKG0mgS4wniIcIPoj4OcG/JD2lTZ1YB+YSBkO8OgCYFcNWMggHOAyC"
							 + "QBANSOAs6QAWVW3SIBn4KJIgI4U3meRAMbFNCyAd+C4SIBDKbyXpAAfwEOK8Ddg19VcBoKQDqTwXoEWcJMg/ApYlMLruTZ8"
							 + "A57xSTJsfYFAAAAAElFTkSuQmCC",
								 Base64.DEFAULT);
			viewHolder.icon.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
		}
		else if (type.contentEquals("follow"))
		{
			viewHolder.content.setText(Html.fromHtml("<b>" + originName + "</b> is <b>following</b> you, say hello!"));
			byte[] decoded = Base64.decode(
								 "iVBORw0KGgoAAAANSUhEUgAAACAAAAAYCAYAAACbU/80AAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWD"
							 + "lAAAABV0RVh0Q3JlYXRpb24gVGltZQAzLzE4LzE0ziXM0AAAABx0RVh0U29mdHdhcmUAQWRvYmUgRmlyZXdvcmtzIENT"
							 + "Nui8sowAAACfSURBVEiJY2QgEsxbtimcgYFhKpSbnRTlt5IYff///8crz0SsAxgYGGYyMDAIQ/FMEvRRzQH8ONh0cwBN"
							 + "wKgDRh0w6gBGpBJOmMpmv2VgYMhOjPTFW2IyMSBKOGoDokrMAY8CJgYGhnQGSHBRG7yFmo0XMBJr2rxlm1CqtaQoP6L0"
							 + "UrM2pAkYdcCoA0YdQIoDPuJg080BsBKTqBKOWAAAwucfJfLTKv8AAAAASUVORK5CYII=",
								 Base64.DEFAULT);
			viewHolder.icon.setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));
		}

		// The avatar shown is the origin's, the entity that caused the notification, not the
		// subject's.
		viewHolder.setAvatar(viewHolder.avatar, origin);
		// getCreatedDate is in seconds; multiplying by 1000L turns it into milliseconds in long
		// arithmetic, e.g. 1400000000 becomes 1400000000000.
		viewHolder.time.setText(Utilities.getRelativeTime(notificationBasic.getCreatedDate() * 1000L, System.currentTimeMillis()));
		viewHolder.notification.setBackgroundColor(notification.getNotificationBasic().isRead() ? Colors.ELEMENT_NOTIFICATION_READ_BG_COLOR : Colors.ELEMENT_NOTIFICATION_UNREAD_BG_COLOR);

		viewHolder.notification.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Read notifications skip the request and go straight to opening the target
				// screen.
				if (!notification.getNotificationBasic().isRead())
				{
					ToggleRead toggleRead = new ToggleRead();
					toggleRead.id = notificationBasic.getGuid();
					// The status sent is the one held before the local flip below.
					toggleRead.status = notificationBasic.getStatus();
					toggleRead.setObserver(new OperationObserver(true)
					{
						@Override
						protected void onSuccess(OperationBase operationBase)
						{
						}

						@Override
						protected void onFailure(OperationBase operationBase)
						{
							// Revert the optimistic status change
							if (!notificationBasic.isRead())
							{
								notificationBasic.setStatus("1");
							}
							else
							{
								notificationBasic.setStatus("0");
							}

							notifyDataSetChanged();
						}
					});

					OperationHandler.getInstance().sendOperation(toggleRead);
					
					// The flip happens right after sending and without waiting for the reply, so
					// the row redraws with the read colour at once.
					if (!notificationBasic.isRead())
					{
						notificationBasic.setStatus("1");
					}
					else
					{
						notificationBasic.setStatus("0");
					}

					notifyDataSetChanged();
				}

				// Picks the target screen. For follow it opens the follower's profile. For a like
				// on a comment it opens the discussion of the comment's target. Comments, likes on
				// activities, activity rows and any other type open the subject's discussion.
				ContentView contentView = null;

				if (type.contentEquals("follow"))
				{
					contentView = new UserProfile(context, subject);
				}
				else if (type.contentEquals("like") && subject.getActivityBasic().getIsComment())
				{
					contentView = new Discussion(context, subject.getTarget());
				}
				else
				{
					contentView = new Discussion(context, subject);
				}

				// The screen opens whether or not a ToggleRead was sent.
				Layer.getInstance().addViewtoStack(contentView);
			}
		});

		return view;
	}
}
