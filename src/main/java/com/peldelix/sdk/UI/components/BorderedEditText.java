package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

/**
 * Rounded edit field inside a border of the divider colour. The border sizes and the text padding
 * are kept apart, so either can be set without undoing the other.
 */
public class BorderedEditText extends RoundedEditText {

    private LayerDrawable background;
    /**
     * All zero at first, so the padding is zero until either setter is called.
     */
    private int[] border = new int[4];
    private int[] textPadding = new int[4];

    public BorderedEditText(Context context) {
        super(context, ROUNDED);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // Layer 0 is the border, layer 1 the white field inset from it by the border sizes.
        background = new LayerDrawable(new Drawable[] {
                new RoundedDrawable(Colors.ELEMENT_DIVIDERS_BG_COLOR, scaler.scale(3f), RoundedDrawable.ROUND_TYPE.ROUNDED),
                new RoundedDrawable(Colors.ELEMENT_INPUTFIELD_BG_COLOR, scaler.scale(3f), RoundedDrawable.ROUND_TYPE.ROUNDED)});
        CompatibilityManager.viewSetBackground(this, background);
    }

    @Override
    public void setBorderSizes(int left, int top, int right, int bottom) {
        // Kept so a later setTextPadding can add to the border again.
        border = new int[] {left, top, right, bottom};
        // Insetting layer 1 lets layer 0 show round it as a border of these widths.
        background.setLayerInset(1, left, top, right, bottom);
        updatePadding();
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        textPadding = new int[] {left, top, right, bottom};
        updatePadding();
    }

    private void updatePadding() {
        // The padding is the border plus the text padding, e.g. a 1 px border and 12 px text padding
        // give 13 px.
        super.setBorderSizes(border[0] + textPadding[0], border[1] + textPadding[1],
                border[2] + textPadding[2], border[3] + textPadding[3]);
        // Redraws with the new inset.
        invalidate();
    }
}
