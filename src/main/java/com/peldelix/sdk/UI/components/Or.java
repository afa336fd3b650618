package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Utilities;

/**
 * Separator showing its text (e.g. "OR") centred between two horizontal lines.
 */
public class Or extends TextView {

    private Paint linePaint = new Paint();
    private int gap;

    public Or(Context context) {
        super(context);
        Utilities.Scaler scaler = new Utilities.Scaler(context);
        // This is the space left between each line and the text, 8 scaled units.
        gap = scaler.scale(8f);
        setGravity(Gravity.CENTER);
        setTextSize(Colors.SDK_DEFAULT_FONT_SIZE);
        setTextColor(Colors.SDK_DEFAULT_FONT_COLOR);
        linePaint.setColor(Colors.ELEMENT_DIVIDERS_BG_COLOR);
        linePaint.setStrokeWidth(scaler.scale(1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each line runs from the edge to a gap before the text, at half the view's height.
        float textWidth = getPaint().measureText(getText().toString());
        float y = getHeight() / 2f;
        // This is where the centred text starts. For example, with a width of 300, a text width of
        // 40 and a gap of 8, textLeft is 130; the left line ends at 122 and the right one starts
        // at 178.
        float textLeft = (getWidth() - textWidth) / 2f;
        canvas.drawLine(getPaddingLeft(), y, textLeft - gap, y, linePaint);
        canvas.drawLine(textLeft + textWidth + gap, y, getWidth() - getPaddingRight(), y, linePaint);
    }
}
