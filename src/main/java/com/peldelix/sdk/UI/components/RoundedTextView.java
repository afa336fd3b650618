package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.util.CompatibilityManager;

/**
 * Text view on a white background whose corners are rounded as the given ROUND_TYPE says.
 */
public class RoundedTextView extends TextView {

    public RoundedTextView(Context context, RoundedDrawable.ROUND_TYPE type) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // The corners have a radius of 3 scaled units, and only those named by type are rounded.
        CompatibilityManager.viewSetBackground(this,
                new RoundedDrawable(Colors.ELEMENT_ACTIVITY_BG_COLOR, scaler.scale(3f), type));
    }
}
