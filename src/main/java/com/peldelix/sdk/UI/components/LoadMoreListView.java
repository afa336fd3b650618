/*
 * A ListView that asks its listener for more data when the user keeps dragging upward while the
 * end of the list is already on screen. The scroll callbacks record the scroll state and whether
 * the last item is visible. The touch listener combines these with the finger's direction, fires
 * onLoadNewer once, and then blocks further requests until requestComplete is called. It also
 * installs a divider scaled by screen density and uses weight 1 to fill the rest of a vertical
 * parent.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private float scale;
    private float lastY;
    private boolean isLoading = false;
    private int currentScrollState;
    private OnRefreshListener onRefreshListener;
    private boolean isBottom;

    public LoadMoreListView(Context context) {
        super(context);

        scale = context.getResources().getDisplayMetrics().density;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setCacheColorHint(Color.TRANSPARENT);

        ShapeDrawable divider = new ShapeDrawable(new RectShape());
        divider.getPaint().setColor(0xffeeeeee);
        divider.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        divider.setIntrinsicHeight(scale(4));

        setDivider(divider);
        setOnTouchListener(this);
        setOnScrollListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = currentY - lastY;
                // Negative deltaY means the finger moved up since the previous event. A listener
                // must already be set. isLoading makes this fire only once per request.
                if (!isLoading && isBottom && deltaY < 0 && currentScrollState != SCROLL_STATE_IDLE) {
                    isLoading = true;
                    onRefreshListener.onLoadNewer();
                }
                break;
        }
        // Updated on every event, including ACTION_DOWN, so the first move is measured from the
        // touch-down point; returning false lets the ListView still scroll.
        lastY = currentY;
        return false;
    }

    public void requestComplete() {
        isLoading = false;
    }

    public interface OnRefreshListener {
        void onLoadNewer();
        void onLoadMoreClicked();
        void onLoadOlder();
        void onRequestComplete();
        void onLoadMoreFinished();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position reaches the end; for example, first 10 plus 5
        // visible is at least 15 total. An empty list gives 0 + 0 >= 0, so it counts as the
        // bottom.
        isBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    protected int scale(int x) {
        // Rounds to the nearest pixel: at density 2.625, 4 becomes (int)(10.5 + 0.5) = 11.
        return (int) (x * scale + 0.5);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }
}
