package com.peldelix.sdk;

import android.view.View;
import android.view.ViewGroup;

/**
 * The part of the layer the social bar covers: the handle while only the handle shows, the handle
 * and the screen while the bar is open. Nothing is hit while there is no bar.
 */
public class HitMask {

    private ViewGroup bar;

    /**
     * The bar is kept rather than copied, so a test always reads the children's current bounds and
     * visibility; a bar that is not laid out yet has no size and is not hit.
     */
    public void setFromView(View view) {
        bar = (ViewGroup) view;
    }

    /**
     * x and y are in the layer's coordinates, the bar being a direct child of the layer.
     */
    public boolean hitTest(int x, int y) {
        if (bar == null) {
            return false;
        }
        // Child bounds are relative to the bar, so the bar's offset moves them into layer
        // coordinates. For example, a bar at left 100 with a child from 0 to 40 is hit for x in
        // 100 to 139.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            // INVISIBLE and GONE children are never hit; right and bottom edges are exclusive.
            if (child.getVisibility() == View.VISIBLE
                    && x >= bar.getLeft() + child.getLeft() && x < bar.getLeft() + child.getRight()
                    && y >= bar.getTop() + child.getTop() && y < bar.getTop() + child.getBottom()) {
                return true;
            }
        }
        return false;
    }
}
