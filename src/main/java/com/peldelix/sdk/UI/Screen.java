package com.peldelix.sdk.UI;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.UI.content.Menu;
import com.peldelix.sdk.UI.content.Notifications;
import com.peldelix.sdk.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the two containers on the Layer: the social bar (SlidingScreen) and the centred dialog
 * (FloatingScreen). A header shows the top content view's title; the content views are stacked
 * side by side in a horizontal strip, which is scrolled to show the top one. The social bar also
 * has the menu and notifications panels, which slide in over it.
 */
@SuppressLint("ViewConstructor")
public abstract class Screen extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Milliseconds, for the strip scroll and both panel slides.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * The length of the close fade, which is also how long the Layer keeps a closed floating
     * screen attached.
     */
    private static final int CLOSE_DURATION = 256;

    protected Utilities.Scaler scaler;
    protected int lastParentWidth;
    protected int lastParentHeight;
    /**
     * Free space in dp around a floating screen, or beside the social bar and its handle.
     */
    protected int margin = 16;
    /**
     * Largest size in pixels.
     */
    protected int maximumWidth;
    protected int maximumHeight;
    protected int width;
    protected int height;
    protected List<ContentView> contentViews = new ArrayList<ContentView>();

    private Menu menu;
    private Notifications notifications;
    private OnCloseListener onCloseListener;

    private LinearLayout header;
    private TextView title;
    private TextView back;
    private View unreadMark;
    private LinearLayout content;

    public Screen(Context context, Menu menu, Notifications notifications, boolean floating) {
        super(context);
        this.menu = menu;
        this.notifications = notifications;

        scaler = new Utilities.Scaler(context);
        maximumWidth = scaler.scale(480);
        maximumHeight = scaler.scale(640);

        header = new LinearLayout(context);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, scaler.scale(48)));
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Colors.ELEMENT_TOPBAR_BG_COLOR);

        // Pops the top content view; the glyph is the label.
        back = control("\u2039", new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeContentView();
            }
        });
        header.addView(back);

        // Only the social bar gets the menu control.
        if (!floating) {
            header.addView(control("\u2261", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateMenuIn();
                }
            }));
        }

        title = new TextView(context);
        title.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title.setGravity(Colors.ELEMENT_TOPBAR_ALIGNMENT);
        title.setTextColor(Colors.ELEMENT_TOPBAR_FONT_COLOR);
        title.setTextSize(Colors.ELEMENT_TOPBAR_FONT_SIZE);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        header.addView(title);

        // A floating screen closes itself; the social bar instead gets the notifications control
        // with its unread mark.
        if (floating) {
            header.addView(control("\u00d7", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            }));
        } else {
            FrameLayout notificationsControl = new FrameLayout(context);
            notificationsControl.addView(control("\u2709", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateNotificationsIn();
                }
            }));

            // An 8 dp mark in the control's top right corner, 10 dp in from each edge.
            FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(scaler.scale(8), scaler.scale(8), Gravity.TOP | Gravity.RIGHT);
            markParams.setMargins(0, scaler.scale(10), scaler.scale(10), 0);
            unreadMark = new View(context);
            unreadMark.setLayoutParams(markParams);
            unreadMark.setBackgroundColor(Colors.ELEMENT_NO_CONNECTION_BAR_BG_COLOR);
            // Shown only through hasUnreadNotifications(true).
            unreadMark.setVisibility(GONE);
            notificationsControl.addView(unreadMark);
            header.addView(notificationsControl);

            // The bar first opens on the menu; the notifications panel stays hidden until it
            // slides in.
            notifications.setVisibility(GONE);
        }

        content = new LinearLayout(context);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private TextView control(String glyph, OnClickListener listener) {
        TextView control = new TextView(getContext());
        control.setLayoutParams(new LayoutParams(scaler.scale(48), scaler.scale(48)));
        control.setGravity(Gravity.CENTER);
        control.setTextColor(Colors.ELEMENT_TOPBAR_FONT_COLOR);
        control.setTextSize(Colors.ELEMENT_TOPBAR_FONT_SIZE);
        control.setText(glyph);
        control.setOnClickListener(listener);
        return control;
    }

    /**
     * The listener is registered with the tree of each window the screen is attached to.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is removed again on detach, so a detached screen gets no layout calls from
        // its old tree.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    View getHeader() {
        return header;
    }

    View getContent() {
        return content;
    }

    Menu getMenu() {
        return menu;
    }

    Notifications getNotifications() {
        return notifications;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void addContentView(ContentView view) {
        addContentView(view, true);
    }

    /**
     * Every view gets the current width, so the top one starts at width × (depth − 1). For
     * example, width 400 with three views scrolls to 800.
     */
    public void addContentView(ContentView view, boolean animate) {
        contentViews.add(view);
        view.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        content.addView(view);
        // The view is linked to this screen before showTop reads its title.
        view.setScreen(this);
        showTop(animate);
    }

    /**
     * Pops the top view; the last one stays.
     */
    void removeContentView() {
        // The bottom view is never popped, so showTop always has a view to read.
        if (contentViews.size() > 1) {
            content.removeView(contentViews.remove(contentViews.size() - 1));
            showTop(true);
        }
    }

    /**
     * Shows the view on top of the stack, or alone when clearStack is set, from under the panels.
     */
    void showContentView(ContentView view, boolean clearStack) {
        // With clearStack the new view becomes the only one, shown at scroll 0.
        if (clearStack) {
            contentViews.clear();
            content.removeAllViews();
        }
        // Not animated, since the panels slide out over it.
        addContentView(view, false);
        animateMenuOut();
        animateNotificationsOut();
    }

    void addViewtoStack(ContentView view) {
        showContentView(view, false);
    }

    private void showTop(boolean animate) {
        int depth = contentViews.size();
        // Expects at least one content view.
        title.setText(contentViews.get(depth - 1).getTitle());
        back.setVisibility(depth > 1 ? VISIBLE : GONE);
        if (animate) {
            // Animates the strip's scrollX property to the top view's offset.
            ObjectAnimator.ofInt(content, "scrollX", width * (depth - 1)).setDuration(ANIMATION_DURATION).start();
        } else {
            content.scrollTo(width * (depth - 1), 0);
        }
    }

    void onTitleChanged(ContentView view, String title) {
        // Title changes of views under the top one are ignored. showTop reads the title again when
        // such a view comes back on top.
        if (view == contentViews.get(contentViews.size() - 1)) {
            this.title.setText(title);
        }
    }

    /**
     * Places the strip and the hidden panels for the current width.
     */
    void updatePosition() {
        // Jumps without animation, e.g. after the width changed.
        content.scrollTo(width * (contentViews.size() - 1), 0);
        // Only a screen with a menu has panels to place; the notifications panel is then expected
        // too.
        if (menu != null) {
            place(menu, -width);
            place(notifications, width);
        }
    }

    /**
     * A shown panel sits at the left edge; a hidden one waits a width away, the menu to the left
     * and the notifications to the right, which is where the menu is dragged in from.
     */
    private void place(View panel, int hiddenMargin) {
        MarginLayoutParams params = (MarginLayoutParams) panel.getLayoutParams();
        params.leftMargin = panel.getVisibility() == VISIBLE ? 0 : hiddenMargin;
        panel.setLayoutParams(params);
    }

    /**
     * A panel slides in from where it is: hidden, or part way in while it is dragged.
     */
    private void slideIn(View panel, int hiddenMargin) {
        MarginLayoutParams params = (MarginLayoutParams) panel.getLayoutParams();
        // The layout moves to 0 at once and the animation starts at the old offset, so the panel
        // seems to move from where it was. For example, a menu dragged to −150 slides from −150 to
        // 0.
        Animation animation = new TranslateAnimation(panel.getVisibility() == VISIBLE ? params.leftMargin : hiddenMargin, 0, 0, 0);
        animation.setDuration(ANIMATION_DURATION);
        params.leftMargin = 0;
        panel.setLayoutParams(params);
        panel.setVisibility(VISIBLE);
        panel.startAnimation(animation);
    }

    /**
     * The panel is hidden when its slide ends, unless another animation replaced the slide.
     */
    private void slideOut(final View panel, final int hiddenMargin) {
        if (panel.getVisibility() == VISIBLE) {
            final MarginLayoutParams params = (MarginLayoutParams) panel.getLayoutParams();
            // Moves from the current place to the hidden one. For example, with width 400 a shown
            // notifications panel at margin 0 moves 400 to the right.
            final Animation animation = new TranslateAnimation(0, hiddenMargin - params.leftMargin, 0, 0);
            animation.setDuration(ANIMATION_DURATION);
            panel.startAnimation(animation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (panel.getAnimation() == animation) {
                        params.leftMargin = hiddenMargin;
                        panel.setLayoutParams(params);
                        panel.setVisibility(GONE);
                    }
                }
            }, ANIMATION_DURATION);
        }
    }

    void animateMenuIn() {
        slideIn(menu, -width);
    }

    void animateMenuOut() {
        slideOut(menu, -width);
    }

    /**
     * Opening the panel counts as having seen the unread notifications, so both marks go.
     */
    public void animateNotificationsIn() {
        slideIn(notifications, width);
        hasUnreadNotifications(false);
        Layer.setIndicatorVisibility(false);
    }

    public void animateNotificationsOut() {
        slideOut(notifications, width);
    }

    void hasUnreadNotifications(boolean unread) {
        unreadMark.setVisibility(unread ? VISIBLE : GONE);
    }

    /**
     * Closes a floating screen: it fades out while the Layer drops it, and the listener is told at
     * once. The social bar overrides this to slide itself shut.
     */
    public void close() {
        // The cast fails on a Screen that is not a FloatingScreen and does not override close.
        Layer.getInstance().removeFloatingScreen((FloatingScreen) this, CLOSE_DURATION);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(CLOSE_DURATION);
        // fillAfter keeps the screen transparent after the fade, so it does not show again at full
        // alpha before the Layer drops it.
        fadeOut.setFillAfter(true);
        startAnimation(fadeOut);

        // The listener runs as the fade starts, not when it ends.
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
