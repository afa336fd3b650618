package com.peldelix.sdk.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.Session.Entity;
import com.peldelix.sdk.UI.content.Menu;
import com.peldelix.sdk.UI.content.Notifications;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.GetNotificationsCount;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.CompatibilityManager;

@SuppressLint("ViewConstructor")
public class SlidingScreen extends Screen {

    public static final int POSITION_DEFAULT = 1;
    public static final int POSITION_LEFT = 2;
    public static final int POSITION_RIGHT = 3;

    public static final int HANDLE_WIDTH_MOB = 40;
    public static final int HANDLE_HEIGHT_MOB = 60;

    public static final int HANDLE_WIDTH_TAB = 48;
    public static final int HANDLE_HEIGHT_TAB = 72;

    public static final int HANDLE_GONE = 0;
    public static final int HANDLE_VISIBLE_WHEN_OPEN = 1;
    public static final int HANDLE_VISIBLE = 2;

    public static final int HANDLE_MARGIN = 48;

    private static final int CORNER_RADIUS = 6;

    private static final int HEADER_ID = 100;

    private Bitmap handleBitmap;
    private ImageView handleImage;
    private ImageView handleIndicator;
    private FrameLayout handle;
    private RelativeLayout screen;
    private OnOpenCloseListener listener;

    private float[] leftHandleOuterRadii = new float[]{0, 0, scaler.scale(CORNER_RADIUS), scaler.scale(CORNER_RADIUS), scaler.scale(CORNER_RADIUS), scaler.scale(CORNER_RADIUS), 0, 0};
    private float[] rightHandleOuterRadii = new float[]{scaler.scale(CORNER_RADIUS), scaler.scale(CORNER_RADIUS), 0, 0, 0, 0, scaler.scale(CORNER_RADIUS), scaler.scale(CORNER_RADIUS)};

    private int touchSlop;
    private boolean isTablet;
    private int handleColor;
    private int handleWidth;
    private int handleHeight;
    private int handleVisibility;
    private int position;
    private float firstX;
    private float lastX;
    private float delta;
    private LinearLayout noConnectionBar;
    private FrameLayout frameLayout;
    private static final long AUTO_INTERVAL = 10000;
    private Runnable updateNotifications;
    private EntityChangedObserver entityChangedObserver;

    private final byte[] CONNECTION_ICON = Base64.decode("" +
            "iVBORw0KGgoAAAANSUhEUgAAACwAAAAsCAYAAAAehFoBAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAAYmwAAGJsBSXWDlAAAABZ0RVh0Q3JlYXRpb24gVGltZQAxMS8wNS8xM8PMfIMAAAAcdEVYdFNvZnR3YXJlAEFkb2JlIEZpcmV3b3JrcyBDUzbovLKMAAAEqUlEQVRYha1YTWhUZxQ9M+anDE2NbZMipBLrorGFgpha3ElbBCHgyoUgrtwEUkGECoIbF10IurEFK1kUSbsTSlWwUiVBMDRI6ELSZGFTaoM0aWPAMq1pm9OFd8h959335s1MDnzw7nfuz5n37vve9w1IooFxiOQkybYG46LRZrkONRJX1LGD5BjXMbwBgoddvjGrsSGCu0lOMInHJCstiK1YDo8Jq9WS4JdITjHGyRYEn8zIOWU1mxJcJnk9I/GXRe5Gzui2HBGuW+2GBZ/KSHiiBaE6TmTUONWo4DdJPgsSHRO/MsmuBgR2BXfvWFDnmWkoLPhakOSc+GwlOU5ytAHBoxazVebPBfWuFRU8GAT/QLLd+fST/Mm4f0kOFBA7YL602H7HtVsNxWARwVeCwL2O7yI5I/zVAoKvSswMk+20N6h7pZ7gCsmqBN0Un8tB4q9IlnLElsxHcVn8bgpfpaz3mvhgkHTI8W+RXBP+fI5QHeclds1y1vihoP7BPMEXxHmZyd4dFX6c8ZpZYfwlLFuMh39p262mx4U8wZrshuPagmS7JP4dkncdf9fmvM8uybHM5GbqhvDjeYIXxPmsiPGYltjtJFeYxopx3ndafPyPOivcgo8tI4nXxH7krt8WbkLsjwFsRhqbjcuL9bkfCZfQ5AWXAGwS5yfueotwC2K/i2wop7E+9xPhEpq8YAaF2t31P8J1iv1nEJ/FaazP3Y4caEv8Jbb/5b8JNyD2Nzl1lNNYn1ufZFKTvAyz0vAXHbdNuEUm3+4XSN4PXrr7xvnVZlF8tjn+onCzeS/dj2IPuutfAMw5uwfAYWf/DWAGacwYV8Nhi61hznJHNVOaVPD3Yu+R5F8IXxL7faShcxrjc/ZYzWxN0hK7g0d63PHdJJcc1+e4gSC2Br+b63PzS0yeXI4Hsbu9xmiTMi8BD5ns1SM2PyuxIzmCR8S39q4cYbK3H0rcPGVTpS1BAJdk7g0Aw84eA/A5gNt1Hn0ed9tyjLm5YavlcQm63Movrz12/cTq53UTyR3OLjO9z/BYZnKTtMNy5H3WVxgcdLO2gWeColPM/i9CTykrgYDU6YHrO7vor4QzkX+W4E6SD4Ik3xqn/nrC/tqGR3QS7rScigcZdXKP+XtIrgbJ7pHsFd9b4jPC9Et4S2J6LZdileR7WbryBIPk0SAhSe53Ph1MH6t22vCoMvn/2f6M3EfzNNUTDJKngzvge3mf8H7/qvvrfY6rMP0ET9fTo8tahE8AjABYM/segKrjPxD/OxnX6lu1XLDcH1mtXBQRDACfATgA4HEgIlpjo+vI947lPADg0yJCSmS0Dc7EKwC6APxs9osAVpDcZL8O4Fe77kPyBPEfgG6s74/7ATwF8EdhBQV6OG/osXwu8JkTn6HAp/Ao2hJZ0P79LvDROY1pCK0KjnpSUa/nG0KjPezRA2DR2QTwKoBl8XsZwO9I7oN7ASw1U7SVO6x3ahppsbC56TqxhdGK4A/F1iUsj9PYwtjIOxy9cFlc03e42R7uBzDv7FU8P55XQ2+ggud/kHS4ue1YX88Lo9k7rEvTJLLFwrjJOjkKYaME57VDlk9Tgv8HjZHRHnaiCxQAAAAASUVORK5CYII=",
            Base64.DEFAULT);

    public SlidingScreen(final Context context, Menu menu) {
        super(context, menu, new Notifications(context), false);

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(HORIZONTAL);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        isTablet = (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        handleWidth = scaler.scale(isTablet ? HANDLE_WIDTH_TAB : HANDLE_WIDTH_MOB);
        handleHeight = scaler.scale(isTablet ? HANDLE_HEIGHT_TAB : HANDLE_HEIGHT_MOB);

        // Handle

        byte[] bitmapBytes = Base64.decode("" +
                "iVBORw0KGgoAAAANSUhEUgAAAEAAAAA2CAMAAABAzG8wAAAARVBMVEUAAAD///////////////////////////////////////////////////////////////////////////////////////9SnXPCAAAAFnRSTlMA/Bw+57pwB/I0FJtO2CKPqyvHf1tjb38qDgAAAdhJREFUSMe1ltvSqyAMhZGzInhe7/+oe2zH/qlGkTr7uwxNDMkKqTggp7ECqnGS4heagA+hKfevPQi+LvVX2KHK/GWFHVVZIQwOmJ8vwF9CKnWRUw+G/u/cWb1atHW8vwPL59dJbyad+BaCpd6y96S/7D1asLTizUiNIxdgBsvMhm+LMzD59g5gGd6n1U5hxV3Ymwt0cD9AfdVF/W3WGSkehRi+7eHgTLXCKWbgSpu/BHlROmrvxAmD/roo/Y4zRAVOnOE68hnHHNEDnsYaDWhjm2N+Xayq2A3iv+Fs2vdldgX+i0c4yFu326zR+RmZVym9Bn6fggf6Zq2MQfyafK/4Ye535vjeL8nTR8S9mm0FxZ6skoiV1mn6BEx4MQlBTBvRMQHQzoA+6NX+lQ8bNC59R5T/1Ef6g9LV6SqRm7EKW32kJlp3b+15UKrElAZrKiGJxoKycKMOnUi5r9HcDJMeB+RQ/E5GSGtkgyzd6UbzEXeIhzQLqYTDM4R6GmDCI4IweIJxQj+p4DpN+Jlonfg1gB+7edtZKEA3Q13XSTr+z2WeLrMOWfL/e1vcpRY8tb5X9HSxkJBFL9c7bRmvBdfmN5xces9/O8yNuIlsbTBxi+Oj6azKOf8D9d2el14X9/8AAAAASUVORK5CYII=",
                Base64.DEFAULT);

        handleBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);

        handle = new FrameLayout(getContext());

        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen()) {
                    close();
                } else {
                    open();
                }
            }
        });

        handleImage = new ImageView(getContext());
        handleImage.setImageBitmap(handleBitmap);
        handleImage.setPadding(scaler.scale(4), 0, scaler.scale(4), 0);
        handle.addView(handleImage);

        // Placeholder: a plain red square.
        String indicatorBase64 = "iVBORw0KGgoAAAANSUhEUgAAACQAAAAkCAIAAABuYg/PAAAAKUlEQVR42u3NMQ0AAAjAsPk3DS44SJP+bepMMplMJpPJZDKZTCaT/ckWMccLPLz8DukAAAAASUVORK5CYII=";

        bitmapBytes = Base64.decode(indicatorBase64, Base64.DEFAULT);

        handleIndicator = new ImageView(getContext());
        handleIndicator.setImageBitmap(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
        handleIndicator.setLayoutParams(new ViewGroup.LayoutParams(scaler.scale(16), scaler.scale(16)));
        handleIndicator.setVisibility(INVISIBLE);
        handle.addView(handleIndicator);

        screen = new RelativeLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                if (menu == null) {
                    return false;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        firstX = lastX = event.getRawX();
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        if (canMenuAnimate()) {
                            final float currentX = event.getRawX();
                            if (Math.abs(currentX - firstX) > touchSlop) {
                                menu.setVisibility(VISIBLE);
                                return true;
                            }
                        }
                        onTouchEvent(event);
                        return false;
                }
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (menu == null) {
                    return true;
                }

                MarginLayoutParams layoutParams = (MarginLayoutParams) menu.getLayoutParams();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        if (canMenuAnimate()) {
                            if (event.getX() < (menu.getWidth() / 4) || delta < 0) {
                                animateMenuOut();
                            } else {
                                animateMenuIn();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (canMenuAnimate()) {
                            // check if menu could be moved at all

                            final float currentX = event.getRawX();
                            final int menuMargin = layoutParams.leftMargin;
                            // check direction
                            delta = currentX - lastX;
                            // set new margin
                            layoutParams.leftMargin = (int) (menuMargin + delta);

                            // do not move out of page
                            layoutParams.leftMargin = Math.min(0, layoutParams.leftMargin);
                            // do not move too much
                            layoutParams.leftMargin = Math.max(-menu.getWidth(), layoutParams.leftMargin);
                        }
                        break;
                }

                menu.setLayoutParams(layoutParams);
                lastX = event.getRawX();
                return true;
            }
        };
        screen.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setVisibility(GONE);
        screen.setBackgroundColor(Colors.SDK_DEFAULT_BG_COLOR);

        getHeader().setId(HEADER_ID);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(getContent().getLayoutParams());
        contentLayoutParams.addRule(RelativeLayout.BELOW, HEADER_ID);

        getContent().setLayoutParams(contentLayoutParams);
        screen.addView(getHeader());
        screen.addView(getContent());


        noConnectionBar = new LinearLayout(getContext());
        noConnectionBar.setGravity(Gravity.CENTER);
        noConnectionBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaler.scale(32)));
        noConnectionBar.setBackgroundColor(Colors.ELEMENT_NO_CONNECTION_BAR_BG_COLOR);
        noConnectionBar.setVisibility(GONE);

        TextView topNotification = new TextView(getContext());
        topNotification.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scaler.scale(32)));
        topNotification.setTextColor(Color.WHITE);
        topNotification.setGravity(Gravity.CENTER);
        topNotification.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        topNotification.setTextSize(14);

        Bitmap bMap = BitmapFactory.decodeByteArray(CONNECTION_ICON, 0, CONNECTION_ICON.length);
        Drawable error_icon = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bMap, 40, 40, true));
        topNotification.setCompoundDrawablesWithIntrinsicBounds(error_icon, null, null, null);

        topNotification.setCompoundDrawablePadding(scaler.scale(8));
        topNotification.setText(StringsResource.getInstance().get("SocialBarNoInternetConnectionButton"));

        noConnectionBar.addView(topNotification);

        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getMenu() != null) {
            frameLayout.addView(getMenu());
            frameLayout.addView(getNotifications());
        }

        screen.addView(frameLayout);

        // The no-connection strip shows under the header, over the rest of the screen.
        ((RelativeLayout.LayoutParams) noConnectionBar.getLayoutParams()).addRule(RelativeLayout.BELOW, HEADER_ID);
        screen.addView(noConnectionBar);

        entityChangedObserver = new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Entity.Type type, Entity oldEntity, Entity newEntity) {
                if (newEntity.getType() == Entity.Type.USER && OperationHandler.connectivity) {
                    startNotificationIcons();
                } else {
                    stopNotificationIcons();
                }
            }
        };

        if (Session.getInstance().has(Entity.Type.USER) && OperationHandler.connectivity)
            startNotificationIcons();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Layer.addOnNetworkChangeListener(onNetworkChangeListener);
        Session.addEntityChangedObserver(entityChangedObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        Layer.removeOnNetworkChangeListener(onNetworkChangeListener);
        Session.removeEntityChangedObserver(entityChangedObserver);
    }

    private Layer.OnNetworkChangeListener onNetworkChangeListener = new Layer.OnNetworkChangeListener() {
        @Override
        public void OnNetworkChange(boolean hasConnection) {
            if (noConnectionBar != null)
                noConnectionBar.setVisibility(hasConnection ? GONE : VISIBLE);

            if (hasConnection && Session.getInstance().has(Entity.Type.USER)) {
                startNotificationIcons();
            } else {
                stopNotificationIcons();
            }
        }
    };

    @Override
    public void onGlobalLayout() {
        ViewGroup parent = (ViewGroup) getParent();

        if (parent != null) {
            final int parentWidth = parent.getWidth();
            final int parentHeight = parent.getHeight();

            if (parentWidth != lastParentWidth || parentHeight != lastParentHeight) {
                lastParentWidth = parentWidth;
                lastParentHeight = parentHeight;

                float screenAndHandleWidth = parentWidth - handleWidth - scaler.scale(margin);
                if (screenAndHandleWidth > maximumWidth) {
                    screenAndHandleWidth = maximumWidth;
                }

                width = (int) screenAndHandleWidth;
                height = parentHeight;

                screen.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                if (getMenu() != null) {
                    getMenu().setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    getNotifications().setLayoutParams(new FrameLayout.LayoutParams(width, height));
                }

                for (ContentView contentView : contentViews) {
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                updatePosition();
            }
        }
    }

    public void setPosition(int position) {
        if (position != POSITION_LEFT && position != POSITION_RIGHT) {
            position = isTablet ? POSITION_LEFT : POSITION_RIGHT;
        }

        this.position = position;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getLayoutParams());
        layoutParams.addRule(position == POSITION_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(layoutParams);

        if (screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }

        if (handle.getParent() != null) {
            ((ViewGroup) handle.getParent()).removeView(handle);
        }

        if (position == POSITION_LEFT) {
            addView(screen);
            addView(handle);
        } else {
            addView(handle);
            addView(screen);
        }

        updateHandle();
    }

    public void setHandleVisibility(int visibility) {
        handleVisibility = visibility;

        if (isOpen()) {
            handle.setVisibility(visibility == HANDLE_GONE ? GONE : VISIBLE);
        } else {
            handle.setVisibility(visibility == HANDLE_VISIBLE ? VISIBLE : GONE);
        }
    }

    public void setHandleOffset(float offset, boolean interpolate) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (offset >= 0) {
            params.topMargin = interpolate ? scaler.scale(offset) - scaler.scale(4) : (int) offset;
        } else {
            params.bottomMargin = -(interpolate ? scaler.scale(offset) - scaler.scale(4) : (int) offset);
        }

        handle.setLayoutParams(params);

        setGravity(offset >= 0 ? Gravity.TOP : Gravity.BOTTOM);
    }

    public void setHandleColor(int color) {
        this.handleColor = color;

        updateHandle();
    }

    private void updateHandle() {
        RoundRectShape rr = new RoundRectShape(position == POSITION_LEFT ? leftHandleOuterRadii : rightHandleOuterRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.setIntrinsicWidth(handleWidth);
        drawable.setIntrinsicHeight(handleHeight);
        drawable.getPaint().setColor(handleColor);

        CompatibilityManager.viewSetBackground(handleImage, drawable);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handleImage.getLayoutParams();
        FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams) handleIndicator.getLayoutParams();

        if (position == POSITION_RIGHT) {
            layoutParams.setMargins(scaler.scale(4), scaler.scale(4), 0, 0);
            indicatorParams.gravity = Gravity.LEFT;
        } else {
            layoutParams.setMargins(0, scaler.scale(4), scaler.scale(4), 0);
            indicatorParams.gravity = Gravity.RIGHT;
        }
        handleIndicator.setLayoutParams(indicatorParams);
        handleImage.setLayoutParams(layoutParams);
    }

    public boolean isOpen() {
        return screen.getVisibility() == VISIBLE;
    }

    public void open() {
        if (!isOpen()) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);

            screen.setVisibility(VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(position == POSITION_LEFT ? -width : width, 0, 0, 0);
            animation.setDuration(300);
            startAnimation(animation);

            if (listener != null) {
                listener.onOpen();
            }

            handle.setVisibility(handleVisibility == HANDLE_GONE ? GONE : VISIBLE);
        }
    }

    @Override
    public void close() {
        if (isOpen()) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);

            TranslateAnimation animation = new TranslateAnimation(0, position == POSITION_LEFT ? -width : width, 0, 0);
            animation.setDuration(300);
            startAnimation(animation);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    screen.setVisibility(GONE);
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            }, animation.getDuration());

            handle.setVisibility(handleVisibility == HANDLE_VISIBLE ? VISIBLE : GONE);
        }
    }

    @Override
    public void animateNotificationsOut() {
        super.animateNotificationsOut();
    }

    @Override
    public void animateNotificationsIn() {
        super.animateNotificationsIn();
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        this.listener = listener;
    }

    public void setIndicatorVisibility(boolean setVisible) {
        handleIndicator.setVisibility(setVisible ? VISIBLE : INVISIBLE);
    }

    private void startNotificationIcons() {
        if (updateNotifications == null) {
            updateNotifications = new Runnable() {
                public void run() {
                    requestNotificationsCounter();
                    postDelayed(this, AUTO_INTERVAL);
                }
            };
        }

        // avoid running several polling loops at once
        removeCallbacks(updateNotifications);
        post(updateNotifications);
    }

    private void stopNotificationIcons() {
        if (updateNotifications != null) {
            removeCallbacks(updateNotifications);
        }
    }

    private void requestNotificationsCounter() {
        GetNotificationsCount getNotificationsCounter = new GetNotificationsCount();

        getNotificationsCounter.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operationBase) {
                if (((GetNotificationsCount) operationBase).unreadNotificationsCount > 0) {
                    handleIndicator.setVisibility(VISIBLE);
                    handle.postInvalidate();
                    handle.requestLayout();
                    hasUnreadNotifications(true);
                }
            }

            @Override
            protected void onFailure(OperationBase operationBase) {

            }
        });

        OperationHandler.getInstance().sendOperation(getNotificationsCounter);
    }

    private boolean canMenuAnimate() {
        return getMenu() != null && getNotifications().getVisibility() != VISIBLE;
    }

    public interface OnOpenCloseListener {
        public void onOpen();

        public void onClose();
    }
}
