package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;

/**
 * Menu or settings list row: an icon (id 102) followed by a title (id 101); the title turns blue
 * while the row is pressed or selected.
 */
public class MenuRow extends LinearLayout {

    public MenuRow(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // ListView children need AbsListView.LayoutParams. The row is 48 high with 16 of padding
        // on each side.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scaler.scale(48f)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(scaler.scale(16f), 0, scaler.scale(16f), 0);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(scaler.scale(24f), scaler.scale(24f));
        // The 16 right margin is the gap between the 24x24 icon and the title.
        iconParams.setMargins(0, 0, scaler.scale(16f), 0);
        ImageView icon = new ImageView(context);
        // The row keeps no fields, so the icon and title can only be reached through ids 102 and
        // 101.
        icon.setId(102);
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon);

        TextView title = new TextView(context);
        title.setId(101);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title.setTextSize(Colors.TXT_MENU_ITEM_NORMAL_FONT_SIZE);
        // The title takes the row's pressed and selected states to pick its colour.
        title.setDuplicateParentStateEnabled(true);
        // The first matching state set wins. Pressed and selected both give the selected colour,
        // and the empty set comes last as the default.
        title.setTextColor(new ColorStateList(
                new int[][] {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[] {Colors.TXT_MENU_ITEM_SELECTED_FONT_COLOR, Colors.TXT_MENU_ITEM_SELECTED_FONT_COLOR,
                        Colors.TXT_MENU_ITEM_NORMAL_FONT_COLOR}));
        addView(title);
    }
}
