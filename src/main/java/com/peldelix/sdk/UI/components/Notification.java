/*
 * Builds a fixed view tree in code and fills in no content itself: the text, images and time start
 * empty and the background starts as the read colour. The constructor creates four children, gives
 * each an id from the static fields, and places the text, type icon and time through
 * RelativeLayout rules that point at those ids. The ids must therefore stay distinct from one
 * another, and each child must be added with its id set before a later rule refers to it.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;

/**
 * Row of the notifications list: the origin's avatar, the notification text, and under it a type
 * icon with the relative time. The row itself carries NOTIFICATION_ID.
 */
public class Notification extends RelativeLayout {
    /**
     * The row's own id; the four children take the ids below, which the RIGHT_OF and BELOW rules
     * look up when the row is laid out.
     */
    public static int NOTIFICATION_ID = 101;
    public static int AVATAR_ID = 102;
    public static int CONTENT_ID = 103;
    public static int TIME_ID = 104;
    public static int NOTIFICATION_TYPE = 105;

    public Notification(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        setId(NOTIFICATION_ID);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Colors.ELEMENT_NOTIFICATION_READ_BG_COLOR);
        setPadding(0, 0, scaler.scale(8f), 0);

        // The 48-unit avatar plus its 8-unit margins above and below make every row at least 64
        // scaled units tall, since the row itself wraps its content.
        LayoutParams avatarParams = new LayoutParams(scaler.scale(48f), scaler.scale(48f));
        avatarParams.setMargins(scaler.scale(8f), scaler.scale(8f), scaler.scale(8f), scaler.scale(8f));
        ImageView avatar = new ImageView(context);
        avatar.setId(AVATAR_ID);
        avatar.setLayoutParams(avatarParams);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar);

        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The text's wrap_content width is bounded by the row's 8-unit right padding, so long text
        // wraps instead of running past the edge.
        contentParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        contentParams.topMargin = scaler.scale(8f);
        TextView content = new TextView(context);
        content.setId(CONTENT_ID);
        content.setLayoutParams(contentParams);
        content.setTextColor(Colors.TXT_LIST_TITLE_FONT_COLOR);
        content.setTextSize(Colors.TXT_LIST_CONTENT_FONT_SIZE);
        addView(content);

        LayoutParams iconParams = new LayoutParams(scaler.scale(16f), scaler.scale(12f));
        // The icon and the text are both placed right of the avatar, so the icon's left edge lines
        // up with the text's left edge.
        iconParams.addRule(RelativeLayout.RIGHT_OF, AVATAR_ID);
        iconParams.addRule(RelativeLayout.BELOW, CONTENT_ID);
        iconParams.setMargins(0, scaler.scale(6f), scaler.scale(6f), scaler.scale(8f));
        ImageView icon = new ImageView(context);
        icon.setId(NOTIFICATION_TYPE);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon);

        LayoutParams timeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The time follows the icon's 6-unit right margin and sits below the text like the icon,
        // but with a top margin of 3 instead of 6 units.
        timeParams.addRule(RelativeLayout.RIGHT_OF, NOTIFICATION_TYPE);
        timeParams.addRule(RelativeLayout.BELOW, CONTENT_ID);
        timeParams.topMargin = scaler.scale(3f);
        TextView time = new TextView(context);
        time.setId(TIME_ID);
        time.setLayoutParams(timeParams);
        time.setTextColor(Colors.TXT_NOTIFICATION_TIMESTAMP_FONT_COLOR);
        // A fixed size in sp rather than a Colors constant, unlike the content text above.
        time.setTextSize(12);
        addView(time);
    }
}
