/*
 * Hosts the SDK's screen as a fixed-size panel centered in its parent, with the header stacked
 * above the content. Sizing happens in onGlobalLayout, which reacts only when the parent's size
 * changes: it clamps the panel to the parent minus a margin on each side and to a maximum size. It
 * then applies that width to every content view and calls updatePosition. The first resize also
 * plays a one-time grow-and-fade-in animation.
 */
package com.peldelix.sdk.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldelix.sdk.Colors;

@SuppressLint("ViewConstructor")
public class FloatingScreen extends Screen {
    /**
     * Starts true and is cleared by the first resize, so the intro animation plays only once.
     */
    boolean animate = true;

    /**
     * Screen constructor.
     *
     * @param context
     */
    public FloatingScreen(Context context) {
        super(context, null, null, true);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Colors.SDK_DEFAULT_BG_COLOR);

        // Header goes in before content, so the vertical layout puts it on top.
        addView(getHeader());
        addView(getContent());
    }

    /**
     * Resize and center the screen when the parent's size changes.
     */
    @Override
    public void onGlobalLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();

            // Comparing with the last seen size stops same-size layout passes from redoing the
            // work; setLayoutParams requests another layout, which would otherwise run all of this
            // again on every pass.
            if (parentWidth != lastParentWidth || parentHeight != lastParentHeight) {
                lastParentWidth = parentWidth;
                lastParentHeight = parentHeight;

                // Update the size of the menu based on the new available width and height.
                float widthCandidate = parentWidth - (2 * scaler.scale(margin));
                float heightCandidate = parentHeight - (2 * scaler.scale(margin));
                // The margin is subtracted on both sides and the result is capped: for a 1080 px
                // parent, a scaled margin of 48 and a cap of 800, the candidate is 1080 - 96 = 984
                // and the width becomes 800.
                width = (int) (widthCandidate < maximumWidth ? widthCandidate : maximumWidth);
                height = (int) (heightCandidate < maximumHeight ? heightCandidate : maximumHeight);

                // Set the new layout params for this floating menu.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(params);

                // Update the size of the content views.
                for (ContentView contentView : contentViews) {
                    // Every stacked content view gets the panel's full width and fills its height.
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                }

                updatePosition();

                if (animate) {
                    animate = false;
                    AnimationSet set = new AnimationSet(true);
                    set.setInterpolator(new AccelerateInterpolator(1.0f));
                    set.setDuration(256);
                    // Fill-after keeps the final fully visible, full-size state once the animation
                    // ends.
                    set.setFillAfter(true);
                    // The pivot is the panel's center in pixels, with integer halves, so the panel
                    // grows outward from its middle.
                    set.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, (width / 2), (height / 2)));
                    set.addAnimation(new AlphaAnimation(0.0f, 1.0f));
                    startAnimation(set);
                }
            }
        }
    }
}
