package com.peldelix.sdk.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.Utilities;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.operation.OperationHandler;

/**
 * View representing a screen of content. Static content is stacked
 * vertically, with an inner box holding the scrolling content.
 */
@SuppressLint("ViewConstructor")
public class ContentView extends RelativeLayout {
    private Screen screen;
    private Utilities.Scaler scaler;
    protected LinearLayout staticContent;

    private ScrollView scrollView;      // For scrolling content.
    protected LinearLayout scrollingContent;    // Scrolling content.

    private FrameLayout loadingIndicator;   // Spinner to indicate loading.

    private String title = "";          // The name of this view.
    /**
     * Insert index for addStaticView, so fixed views go above the scroll view, in the order they
     * were added.
     */
    private int viewsAdded;             // Number of views added previously.

    protected OperationHandler operationHandler = OperationHandler.getInstance();
    protected Session session = Session.getInstance();
    /**
     * Told of session changes while the view is attached, when a subclass sets it.
     */
    protected EntityChangedObserver entityChangedObserver;

    /**
     * Interface for observing changes to the title of a content view.
     */
    public interface OnTitleChangedListener {
        public abstract void onTitleChanged(ContentView contentView, String title);
    }

    /**
     * ContentView constructor.
     * @param context
     */
    public ContentView(Context context) {
        super(context);
        scaler = new Utilities.Scaler(context);

        staticContent = new LinearLayout(getContext());
        staticContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        staticContent.setOrientation(LinearLayout.VERTICAL);
        addView(staticContent);

        // Height 0 with weight 1 lets the scroll view fill whatever space the static views do not
        // use.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        scrollViewParams.weight = 1;
        scrollView = new ScrollView(getContext());
        // Stays hidden until a scrolling view is added; removing views does not hide it again.
        scrollView.setVisibility(View.GONE);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setFillViewport(true);
        staticContent.addView(scrollView);

        scrollingContent = new LinearLayout(getContext());
        scrollingContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        scrollingContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollingContent);

        loadingIndicator = new FrameLayout(getContext());
        loadingIndicator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 48 dp spinner, centred; the overlay is attached only while loading.
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(scale(48), scale(48));
        progressBarParams.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setLayoutParams(progressBarParams);
        progressBar.setIndeterminate(true);
        loadingIndicator.addView(progressBar);
    }

    /**
     * Scale a dp size to a pixel size.
     * @param size
     */
    protected int scale(int size) {
        return scaler.scale(size);
    }

    /**
     * Set the parent screen.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;

        // Notify of any previously defined title.
        screen.onTitleChanged(this, title);
    }

    /**
     * Add a view to the fixed (static) content.
     */
    public void addStaticView(View view) {
        // Inserts at viewsAdded, not at the end, so views land before the scroll view and anything
        // appended later.
        staticContent.addView(view, viewsAdded++);
    }

    /**
     * Add a view to the fixed (static) content at the specified position.
     */
    public void addStaticViewAt(View view, int position) {
        staticContent.addView(view, position);
    }

    /**
     * Appends after the scroll view and every other child; it does not change viewsAdded.
     */
    public void appendStaticView(View view) {
        staticContent.addView(view);
    }

    /**
     * Add a view to the scrolling content.
     */
    public void addScrollingView(View view) {
        scrollingContent.addView(view);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Add a view to the scrolling content at the specified position.
     */
    public void addScrollingViewAt(View view, int position) {
        scrollingContent.addView(view, position);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Remove a view from the static content.
     */
    public void removeStaticView(View view) {
        // Decrements even when the view was added by addStaticViewAt or appendStaticView, which
        // would shift the insert index for later addStaticView calls.
        viewsAdded--;
        staticContent.removeView(view);
    }

    /**
     * Remove a view from the scrolling content.
     */
    public void removeScrollingView(View view) {
        scrollingContent.removeView(view);
    }

    // Helper methods to allow the view to manipulate the layers of its
    // screen (e.g. push a new view in response to user interaction).
    public void next(ContentView contentView) {
        screen.addContentView(contentView);
    }

    protected void previous() {
        screen.removeContentView();
    }

    protected void close() {
        screen.close();
    }

    protected void animateMenuIn() {
        screen.animateMenuIn();
    }

    protected void scrollToBottom() {
        // Posted so the scroll happens after layout has measured the new child height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
            }
        });
    }

    public void setLoading(boolean loading) {
        // Show the loading indicator.
        if (loading && loadingIndicator.getParent() == null) {
            addView(loadingIndicator);
        } else if (!loading && loadingIndicator.getParent() != null) {
            removeView(loadingIndicator);
        }
    }

    /**
     * Set the "name" of the view.
     */
    protected void setTitle(String title) {
        this.title = title;
        if (screen != null) {
            screen.onTitleChanged(this, title);
        }
    }

    /**
     * Get the "name" of the view.
     */
    public String getTitle() {
        return title;
    }

    public Screen getScreen() {
        return this.screen;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (entityChangedObserver != null) Session.addEntityChangedObserver(entityChangedObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Session.removeEntityChangedObserver(entityChangedObserver);
    }
}
