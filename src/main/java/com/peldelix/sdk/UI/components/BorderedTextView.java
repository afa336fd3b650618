package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

/**
 * Text row (e.g. a validation message under an input field) drawn as a filled box inside a border
 * of the divider colour; the border is as wide on each side as setBorderSizes says (none at
 * first).
 */
public class BorderedTextView extends TextView {

    private LayerDrawable background;
    /**
     * 12 dp in pixels, added on the left and right only.
     */
    private int textPadding;

    public BorderedTextView(Context context) {
        // Square corners: a radius of 0.
        this(context, RoundedDrawable.ROUND_TYPE.ROUNDED, 0f);
    }

    public BorderedTextView(Context context, RoundedDrawable.ROUND_TYPE type) {
        // A 3 dp corner radius for the given round type.
        this(context, type, 3f);
    }

    private BorderedTextView(Context context, RoundedDrawable.ROUND_TYPE type, float radius) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        textPadding = scaler.scale(12f);
        setTextSize(Colors.TXT_INPUTFIELD_ERROR_FONT_SIZE);
        setTextColor(Colors.TXT_INPUTFIELD_ERROR_FONT_COLOR);
        // Layer 0 is the border, layer 1 the fill inset from it by the border sizes.
        background = new LayerDrawable(new Drawable[] {
                new RoundedDrawable(Colors.ELEMENT_DIVIDERS_BG_COLOR, scaler.scale(radius), type),
                new RoundedDrawable(Colors.TXT_INPUTFIELD_ERROR_HINT_BG_COLOR, scaler.scale(radius), type)});
        CompatibilityManager.viewSetBackground(this, background);
        // Starts with no border and only the horizontal text padding.
        setBorderSizes(0, 0, 0, 0);
    }

    public void setBorderSizes(int left, int top, int right, int bottom) {
        background.setLayerInset(1, left, top, right, bottom);
        // The text keeps its own horizontal padding inside the border.
        setPadding(left + textPadding, top, right + textPadding, bottom);
        invalidate();
    }
}
