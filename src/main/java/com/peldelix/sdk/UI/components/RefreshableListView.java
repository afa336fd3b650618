/*
 * A list view that triggers loading when the user drags past the top or bottom, showing a spinner
 * in its header or footer. onScroll records whether the first row is at the top and whether the
 * last row has been reached, onScrollStateChanged records the scroll state, and
 * onInterceptTouchEvent records where each drag began. onTouch compares the finger's position with
 * that start point and fires onLoadNewer or onLoadOlder. isLoading then blocks further requests
 * until the owner calls requestComplete. setOnRefreshListener is expected before the first drag
 * that can meet either trigger.
 */
package com.peldelix.sdk.UI.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener, View.OnTouchListener{

	/**
	 * Screen density from the display metrics, which scale() uses to turn dp into pixels.
	 */
	private float scale;
	/**
	 * Both flags are refreshed on every onScroll callback and read by onTouch.
	 */
	private boolean isBottom;
	private boolean isStart;

	LinearLayout headerView;
	private ProgressBar headerBar;
	LinearLayout.LayoutParams headerLayoutParams;
	LinearLayout footer;
	private ProgressBar footerBar;
	private OnRefreshListener onRefreshListener;
	private int currentScrollState;
	/**
	 * Set when a load starts and cleared only by requestComplete, so each drag fires at most one
	 * request.
	 */
	private boolean isLoading = false;
	/**
	 * Holds -1 until the first ACTION_DOWN.
	 */
	private float lastY = -1;
	/**
	 * Gates only the pull at the top; loading at the bottom does not check it.
	 */
	public boolean isCanPullRefresh = true;
	private int initialY;

	public RefreshableListView(Context context) {
		super(context);	
		scale = context.getResources().getDisplayMetrics().density;

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
		// A transparent cache hint lets the list's background show through while scrolling.
		setCacheColorHint(0);
		setDividerHeight(scale(4));

		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);

		ShapeDrawable divider = new ShapeDrawable(new RectShape());
		divider.getPaint().setColor(0xffcfd3d9);
		divider.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		// PorterDuff DST keeps the pixels already underneath and drops the fill, so each divider
		// shows as a 4 dp gap rather than in its colour.
		divider.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
		divider.setIntrinsicHeight(scale(4));
		setDivider(divider);		

		headerView = new LinearLayout(getContext());
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// -1 is View.NO_ID.
		headerView.setId(-1);
		headerView.setClickable(false);
		headerView.setFocusable(false);
		headerView.setFocusableInTouchMode(false);
		headerBar = new ProgressBar(getContext());
		headerBar.setIndeterminate(true);
		headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				scale(48));
		// A top margin equal to minus the bar's 48 dp height pushes the spinner out of view while
		// keeping it in the layout; showHeader and hideHeader switch this margin.
		headerLayoutParams.setMargins(0, -scale(48), 0, 0);
		headerBar.setLayoutParams(headerLayoutParams);
		headerView.addView(headerBar);

		footer = new LinearLayout(context);
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		footerBar = new ProgressBar(context);
		footerBar.setIndeterminate(true);
		footerBar.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
				scale(48)));
		// With its only child gone, the wrap_content footer collapses until showFooter makes the
		// bar visible.
		footerBar.setVisibility(View.GONE);
		footer.addView(footerBar);

		addHeaderView(headerView);
		addFooterView(footer);

		// The view is its own touch and scroll listener, which is how the flags read in onTouch
		// stay current.
		setOnTouchListener(this);
		setOnScrollListener(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point of every drag is recorded, so a drag's direction is measured from
			// where it began, at the top or at the bottom.
			this.initialY = y;
			this.lastY = y;
			break;
		}
		// Only records coordinates; interception is still decided by ListView.
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {			
		case MotionEvent.ACTION_MOVE:
			this.lastY = event.getY();
			// Positive dy means the finger moved down since ACTION_DOWN, e.g. down at 300 and now
			// at 320 gives dy = 20, a pull from the top.
			float dy = lastY - initialY;
			if (isCanPullRefresh && !isLoading && this.isStart
					&& dy > 0 && currentScrollState != SCROLL_STATE_FLING) {
				isLoading = true;
				showHeader();
				onRefreshListener.onLoadNewer();
			}			
			// A load from the bottom needs an upward drag (negative dy) while the list is
			// scrolling, not idle.
			if (!isLoading && this.isBottom
					&& dy < 0 && this.currentScrollState != SCROLL_STATE_IDLE) {
				isLoading = true;
				showFooter();
				onRefreshListener.onLoadOlder();
			}
			break;
		}
		// Returning false leaves the event to ListView, so normal scrolling goes on during a load.
		return false;
	}

	/**
	 * Called by the owner when a load finishes; it re-enables both triggers and hides whichever
	 * spinner is showing.
	 */
	public void requestComplete() {
		isLoading = false;

		if (headerBar.getVisibility() == View.VISIBLE) {
			hideHeader();
		}

		if (footerBar.getVisibility() == View.VISIBLE) {
			hideFooter();
		}
	}

	private void hideFooter() {
		footerBar.setVisibility(View.GONE);
	}

	private void showFooter() {
		footerBar.setVisibility(View.VISIBLE);
	}

	private void showHeader() {
		headerBar.setVisibility(View.VISIBLE);
		headerLayoutParams.setMargins(0, 0, 0, 0);
		headerBar.setLayoutParams(headerLayoutParams);
		headerBar.requestLayout();
	}

	private void hideHeader() {
		headerBar.setVisibility(View.GONE);
		headerLayoutParams.setMargins(0, -scale(48), 0, 0);
		headerBar.setLayoutParams(headerLayoutParams);
		headerBar.requestLayout();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.currentScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// True once the last visible row reaches the total, e.g. first 10 plus 5 visible against
		// 15 items; the count includes the header and footer views.
		this.isBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
		this.isStart = (firstVisibleItem == 0);
		// The listener hears isStart on every scroll callback while the top row is first, not just
		// once.
		if(isStart&&onRefreshListener!=null){
			onRefreshListener.isStart();
		}
	}

	protected int scale(int dp) {
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.onRefreshListener = refreshListener;
	}

	public OnRefreshListener getOnRefreshListener(){
		return onRefreshListener;
	}

	public interface OnRefreshListener {
		public void onLoadNewer(); 
		public void onLoadOlder(); 
		public void isStart();
		public void onAutoRefreshComplete(int count);
	}

}
