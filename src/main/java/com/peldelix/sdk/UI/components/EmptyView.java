/*
 * Provides a placeholder for an empty list: an optional image centered in the frame, with a bold
 * title and a body text stacked at the bottom center. It starts GONE, and the caller makes it
 * visible and supplies the image as a Base64 string. Whenever its size changes, it compares its
 * height with the children's last measured heights. If it is too short, it hides the image and
 * moves the text block to the center. If it is tall enough, it restores the bottom layout.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyView extends FrameLayout {
    /**
     * Scratch field that is reassigned to a new LayoutParams instance for each child, so no two
     * children share one.
     */
    FrameLayout.LayoutParams frameLayoutParams;
    ImageView empty_image;
    TextView empty_title;
    TextView empty_text;
    LinearLayout text_frame;
    /**
     * Display density, read once in the constructor and used by scale().
     */
    private float scale;
    private int textHeight;
    private int titleHeight;
    private int imageHeight;
    byte[] bytes;

    public EmptyView(Context context) {
        super(context);
        scale = context.getResources().getDisplayMetrics().density;
        // AbsListView params let this view be handed to a list as its empty view and fill it.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        empty_image = new ImageView(getContext());
        empty_image.setScaleType(ImageView.ScaleType.FIT_CENTER);


        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        empty_image.setPadding(scale(20), 0, scale(20), 0);
        empty_image.setLayoutParams(frameLayoutParams);

        text_frame = new LinearLayout(context);
        text_frame.setOrientation(LinearLayout.VERTICAL);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // Bottom padding keeps the text block off the bottom edge.
        text_frame.setPadding(0, 0, 0, scale(8));
        text_frame.setLayoutParams(frameLayoutParams);

        empty_title = new TextView(context);
        empty_title.setTextColor(0xff999999);
        empty_title.setGravity(Gravity.CENTER_HORIZONTAL);
        empty_title.setTypeface(Typeface.DEFAULT_BOLD);
        empty_title.setPadding(scale(20), 0, scale(20), 0);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        empty_title.setLayoutParams(frameLayoutParams);

        empty_text = new TextView(context);
        empty_text.setTextColor(0xff999999);
        empty_text.setGravity(Gravity.CENTER_HORIZONTAL);
        empty_text.setPadding(scale(20), 0, scale(20), 0);
        frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        empty_text.setLayoutParams(frameLayoutParams);
        addView(empty_image);
        text_frame.addView(empty_title);
        text_frame.addView(empty_text);

        addView(text_frame);

        // Hidden until the owner decides the list is empty.
        setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These heights come from the last measure pass. Before the first layout they are 0, so
        // the image is shown.
        imageHeight = empty_image.getMeasuredHeight();
        titleHeight = empty_title.getMeasuredHeight();
        textHeight = empty_text.getMeasuredHeight();
        // Too short for the image: hide it and center the text instead
        if (h <= imageHeight + scale(20)) {
            // INVISIBLE rather than GONE, so the image's spot in the frame is kept while the text
            // moves to the center.
            empty_image.setVisibility(INVISIBLE);
            frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER;
            text_frame.setLayoutParams(frameLayoutParams);
            invalidate();
        } else if (h >= imageHeight + titleHeight + textHeight) {
            empty_image.setVisibility(VISIBLE);
            frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            text_frame.setLayoutParams(frameLayoutParams);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmptyTitle(String title) {
        empty_title.setText(title);
    }

    public void setEmptyText(String text) {
        empty_text.setText(text);
    }

    public void setEmptyImage(String image) {
        // Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not a
        // decodable image, decodeByteArray returns null and the image is cleared.
        bytes = Base64.decode(image, Base64.DEFAULT);
        empty_image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
    /**
     * Converts density-independent units to pixels, rounding to the nearest pixel. At density 1.5,
     * scale(20) gives (int)(30 + 0.5) = 30. At 1.33 it gives (int)(26.6 + 0.5) = 27.
     */
    protected int scale (int original) {
        return (int) (original * scale + 0.5);
    }
}
