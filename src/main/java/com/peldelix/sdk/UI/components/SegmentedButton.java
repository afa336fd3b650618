package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

/**
 * One button of a SegmentedControl: an equal share of the row's width, lighter while selected or
 * pressed.
 */
public class SegmentedButton extends TextView {

    public SegmentedButton(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // SegmentedControl adds the button without layout params, so it brings its own weight.
        setLayoutParams(new LinearLayout.LayoutParams(0, scaler.scale(48f), 1));
        setGravity(Colors.BTN_SEGMENTED_NORMAL_ALIGNMENT);
        setTextSize(Colors.BTN_SEGMENTED_NORMAL_FONT_SIZE);
        // Only the background changes with state; the text keeps its normal colour.
        setTextColor(Colors.BTN_SEGMENTED_NORMAL_FONT_COLOR);
        setTypeface(Typeface.DEFAULT_BOLD);

        // State entries are matched in order, so selected and pressed come before the default.
        StateListDrawable drawables = new StateListDrawable();
        drawables.addState(new int[] {android.R.attr.state_selected},
                new RoundedDrawable(Colors.BTN_SEGMENTED_SELECTED_BG_COLOR));
        drawables.addState(new int[] {android.R.attr.state_pressed},
                new RoundedDrawable(Colors.BTN_SEGMENTED_SELECTED_BG_COLOR));
        // The empty state set matches every state, so any entry added after it would never be
        // used.
        drawables.addState(new int[] {}, new RoundedDrawable(Colors.BTN_SEGMENTED_NORMAL_BG_COLOR));
        CompatibilityManager.viewSetBackground(this, drawables);
    }
}
