/*
 * Manages a full-screen overlay view that hosts a sliding social bar, notifications, floating
 * screens and interstitial ads, with one instance kept per Context. Static setters store
 * social-bar settings in static fields and push them to the live instance when there is one, then
 * rebuild the hit mask so hitTest matches the bar's current area. The add and remove methods
 * change per-kind counters and call updateState, which picks the state with the highest priority,
 * dims the background around floating screens, and reports the settled state to two listeners
 * after the transition delay. While a transition is pending, add and remove calls are posted again
 * every 100 ms. Network-change listeners sit in a separate static list and are called only through
 * notifyOnNetworkChangeListeners.
 */
package com.peldelix.sdk.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.HitMask;
import com.peldelix.sdk.UI.content.Discussions;
import com.peldelix.sdk.UI.content.InterstitialAd;
import com.peldelix.sdk.UI.content.Menu;
import com.peldelix.sdk.UI.notification.Notification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Layer extends RelativeLayout {

    /**
     * Dimming layer shown behind floating screens. Its dispatchTouchEvent always returns true, so
     * while it is visible it consumes every touch and nothing beneath it gets one.
     */
    private View background;
    private Animation fadeIn, fadeOut;

    /**
     * Builds the mask from the social bar alone. It runs after each bar change and again when a
     * state transition settles, so the mask can be stale while a transition is in progress.
     */
    void refreshHitMask() {
        hitMask.setFromView(socialBar);
    }

    /**
     * Delegates to the mask, so the answer is only as current as the last refreshHitMask call.
     */
    public boolean hitTest(int x, int y) {
        return hitMask.hitTest(x, y);
    }
    HitMask hitMask = new HitMask();



    static public interface OnNetworkChangeListener { void OnNetworkChange(boolean hasConnection); }

    /**
     * Static, so it is shared by every Layer and survives when the singleton is replaced. A
     * listener added twice is called twice, and each remove call drops only its first occurrence.
     */
    private static List<OnNetworkChangeListener> onNetworkChangeListeners = new ArrayList<OnNetworkChangeListener>();

    static private Layer singleton;

    /**
     * Listeners are called in the order they were added, and null entries are skipped. A listener
     * must not add or remove listeners from inside the callback, because the for-each iterator
     * would then throw ConcurrentModificationException.
     */
    public static void notifyOnNetworkChangeListeners(boolean hasConnection) {
        for (OnNetworkChangeListener onNetworkChangeListener : onNetworkChangeListeners) {
            if (onNetworkChangeListener != null) {
                onNetworkChangeListener.OnNetworkChange(hasConnection);
            }
        }
    }

    /**
     * Detaches the existing singleton from its parent so the caller can attach it elsewhere. The
     * view is reused for the same Context and rebuilt for a different one. Because the bar
     * settings live in static fields, a rebuilt Layer picks them up through updateSocialbarEnabled
     * in its constructor.
     */
    static public Layer getDetachedInstance(android.content.Context context) {
        if (singleton != null) {
            ((ViewGroup) singleton.getParent()).removeView(singleton);
            if (singleton.getContext() != context)
                // A different activity, throw out the current Layer
                singleton = null;
        }
        if (singleton == null) {
            singleton = new Layer(context);
        }
        return singleton;
    }

    /**
     * Returns null until getDetachedInstance has run once, which is why every static setter checks
     * singleton first.
     */
    public static Layer getInstance() {
        return singleton;
    }

    public static void addOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        onNetworkChangeListeners.add(onNetworkChangeListener);

    }

    public static void removeOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        onNetworkChangeListeners.remove(onNetworkChangeListener);
    }


    /**
     * These are static so that settings made before any Layer exists still apply when the
     * constructor builds the bar.
     */
    private static boolean socialBarEnabled = true;
    private static int socialBarPosition = SlidingScreen.POSITION_DEFAULT;
    private static int socialBarHandleVisibility = Layer.HANDLE_VISIBLE;
    private static int socialBarHandleColor = Colors.ELEMENT_SOCIALBAR_HANDLE_BG_COLOR;
    /**
     * Read as dp, because the matching scale flag starts out true.
     */
    private static float socialBarHandleOffset = 48;
    private static boolean scaleSocialBarHandleOffset = true;
    private static Peldelix.OnLayerStateChangedListener onLayerStateChangedListener;
    // The Activity screen's auto-refresh, heard beside the game's listener.
    private static Peldelix.OnLayerStateChangedListener autoRefreshListener;

    public static final int HANDLE_GONE = 0;
    public static final int HANDLE_VISIBLE_WHEN_OPEN = 1;
    public static final int HANDLE_VISIBLE = 2;

    public static void setSocialbarEnabled(boolean enabled) {
        socialBarEnabled = enabled;
        if (singleton != null) {
            singleton.updateSocialbarEnabled();
            singleton.refreshHitMask();
        }
    }

    public static void setSocialbarPosition(int position) {
        socialBarPosition = position;
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setPosition(position);
            singleton.refreshHitMask();
        }
    }

    public static void setSocialbarHandleVisibility(int visibility) {
        socialBarHandleVisibility = visibility;
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setHandleVisibility(visibility);
            singleton.refreshHitMask();
        }
    }

    public static void setSocialBarHandleColor(int color) {
        socialBarHandleColor = color;
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setHandleColor(color);
            singleton.refreshHitMask();
        }
    }

    /**
     * Overload resolution chooses this version for a float argument: setSocialbarHandleOffset(48f)
     * is scaled as dp, while setSocialbarHandleOffset(48) goes to the int version and is used as
     * raw pixels. Both store the value in the same field together with the flag, so a rebuilt bar
     * repeats the same choice.
     */
    public static void setSocialbarHandleOffset(float dpOffset) {
        socialBarHandleOffset = dpOffset;
        scaleSocialBarHandleOffset = true;
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setHandleOffset(dpOffset, true);
            singleton.refreshHitMask();
        }
    }

    public static void setSocialbarHandleOffset(int pxOffset) {
        socialBarHandleOffset = pxOffset;
        scaleSocialBarHandleOffset = false;
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setHandleOffset(pxOffset, false);
            singleton.refreshHitMask();
        }
    }

    public static void openSocialBar() {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.open();
            singleton.refreshHitMask();
        }
    }

    public static void closeSocialBar() {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.close();
            singleton.refreshHitMask();
        }
    }

    public static void animateNotificationsIn() {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.animateNotificationsIn();
            singleton.refreshHitMask();
        }
    }

    public static void animateMenuIn() {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.animateMenuIn();
            singleton.refreshHitMask();
        }
    }
    
    public static void animateNotificationsOut() {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.animateNotificationsOut();
            singleton.refreshHitMask();
        }
    }

    public static void setIndicatorVisibility(boolean setVisible) {
        if (singleton != null && singleton.socialBar != null) {
            singleton.socialBar.setIndicatorVisibility(setVisible);
        }
    }
    
    private SlidingScreen socialBar;
    
    public static void setOnLayerStateChangedListener(Peldelix.OnLayerStateChangedListener changeListener) {
        onLayerStateChangedListener = changeListener;
    }

    public static void setAutoRefreshListener(Peldelix.OnLayerStateChangedListener changeListener) {
        autoRefreshListener = changeListener;
    }

    /**
     * Private, so instances come only from getDetachedInstance. The bar is added before the
     * background, so the background is drawn above it and the dimming covers the bar too. Only
     * fadeIn gets a fixed duration of 128 ms; fadeOut takes its duration from each removal.
     */
    private Layer(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateSocialbarEnabled();
        background = new View(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return true;
            }
        };
        background.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Half-transparent black.
        background.setBackgroundColor(0x80000000);
        background.setVisibility(View.GONE);
        this.addView(background);
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(128);
        fadeOut = new AlphaAnimation(1, 0);
        refreshHitMask();
    }

    /**
     * When the bar is enabled, an existing bar is reused after being detached from any parent, the
     * four stored settings are applied again, and addSlidingScreen installs a fresh open/close
     * listener. When it is disabled, the bar is dropped, so the next enable builds a new Menu and
     * Discussions.
     */
    public void updateSocialbarEnabled() {
        if (socialBarEnabled) {
            if (socialBar == null) {
                socialBar = new SlidingScreen(getContext(), new Menu(getContext()));
                socialBar.addContentView(new Discussions(getContext()), false);
            } else if (socialBar.getParent() != null) {
                ((ViewGroup) socialBar.getParent()).removeView(socialBar);
            }

            socialBar.setPosition(socialBarPosition);
            socialBar.setHandleVisibility(socialBarHandleVisibility);
            socialBar.setHandleOffset(socialBarHandleOffset, scaleSocialBarHandleOffset);
            socialBar.setHandleColor(socialBarHandleColor);
            this.addSlidingScreen(socialBar);
        } else {
            if (socialBar != null && socialBar.getParent() != null) {
                ((ViewGroup)socialBar.getParent()).removeView(socialBar);
            }
            socialBar = null;
        }
    }

    /**
     * Each counter tracks the live items of one kind. state always holds the value computed last,
     * starting from minimal.
     */
    private int state = Peldelix.LAYER_STATE_MINIMAL, notifications = 0, openSlidingScreens = 0, floatingScreens = 0, interstitials = 0;
    /**
     * Set to true when a state change starts and back to false only in that change's delayed
     * runnable.
     */
    private boolean updatingState = false;

    public void addNotification(final Notification notification) {
        // Posting again every 100 ms keeps this counter change out of a pending transition, so it
        // starts a transition of its own once the current one ends.
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { addNotification(notification); } }, 100);
        } else {
            addView(notification);
            notifications++;
            updateState(0);
        }
    }

    public void removeNotification(final Notification notification) {
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { removeNotification(notification); } }, 100);
        } else {
            removeView(notification);
            notifications--;
            updateState(0);
        }
    }

    public void addFloatingScreen(final FloatingScreen screen) {
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { addFloatingScreen(screen); } }, 100);
        } else {
            addView(screen);
            floatingScreens++;
            updateState(0);
        }
    }

    /**
     * The view stays attached for duration ms so its exit can play, but the counter drops at once.
     * With duration 300, the background fades over 300 ms, and then the view is removed and the
     * listeners are told.
     */
    public void removeFloatingScreen(final FloatingScreen screen, final int duration) {
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { removeFloatingScreen(screen, duration); } }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeView(screen);
                }
            }, duration);
            floatingScreens--;
            updateState(duration);
        }
    }

    private long sessionTime;
    private long openTime;

    public void addSlidingScreen(SlidingScreen screen) {
        // The open/close counter changes even during a transition. In that case updateState is
        // skipped, but the pending runnable recomputes the state, so the change is still reported.
        screen.setOnOpenCloseListener(new SlidingScreen.OnOpenCloseListener() {
            @Override
            public void onOpen() {
                Layer.this.openSlidingScreens++;
                openTime = System.currentTimeMillis();
                if (!updatingState) {
                    updateState(0);
                }
            }

            @Override
            public void onClose() {
                Layer.this.openSlidingScreens--;
                JSONObject session_properties = new JSONObject();
                try {
                    // Elapsed seconds, truncated by integer division: opened at 10,000 ms and
                    // closed at 72,500 ms gives 62.
                    sessionTime = (System.currentTimeMillis() - openTime) / 1000l;
                    session_properties.put("time_spend", sessionTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!updatingState) {
                    updateState(0);
                }
    

            }
        });
        addView(screen);
    }

    /**
     * Calls socialBar directly, so the bar must be enabled. This and clearStackandAddView differ
     * only in the flag passed to showContentView.
     */
    public void show (ContentView view) {
        socialBar.showContentView(view, false);
        Layer.openSocialBar();
    }

    public void addViewtoStack(ContentView view ) {
        socialBar.addViewtoStack(view);
    }
    
    public void clearStackandAddView(ContentView view) {
        socialBar.showContentView(view, true);
        Layer.openSocialBar();
    }

    // States: 1 idle, 2 notification, 3 sliding screen open, 4 floating screen, 5 interstitial
    private void updateState(final int duration) {
        // Later checks overwrite earlier ones, so the priority runs interstitial, then floating,
        // then sliding, then notification, then minimal. For example, one notification plus one
        // floating screen gives the floating state.
        final int oldState = state;
        state = Peldelix.LAYER_STATE_MINIMAL;
        if (notifications > 0)
            state = Peldelix.LAYER_STATE_NOTIFICATION;
        if (openSlidingScreens > 0)
            state = Peldelix.LAYER_STATE_SLIDING_WINDOW;
        if (floatingScreens > 0)
            state = Peldelix.LAYER_STATE_FLOATING_WINDOW;
        if (interstitials > 0)
            state = Peldelix.LAYER_STATE_INTERSTITIALS;
        // If the state is unchanged, nothing is animated or reported.
        if (state != oldState) {
            updatingState = true;
            if (state == Peldelix.LAYER_STATE_FLOATING_WINDOW) {
                background.clearAnimation();
                background.setVisibility(View.VISIBLE);
                background.startAnimation(fadeIn);
            } else if (oldState == Peldelix.LAYER_STATE_FLOATING_WINDOW) {
                // The fade-out lasts as long as the removal delay, so it ends at the same moment
                // the removed view is taken off.
                fadeOut.setDuration(duration);
                background.clearAnimation();
                background.startAnimation(fadeOut);
            }
            // The state is computed again after the delay because the counters may have changed
            // during the transition, so the listener gets the settled state and the start state,
            // not the first one computed.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatingState = false;
                    refreshHitMask();

                    // Recomputes from the counters as they stand now, using the same priority
                    // order as above.
                    state = Peldelix.LAYER_STATE_MINIMAL;
                    if (notifications > 0)
                        state = Peldelix.LAYER_STATE_NOTIFICATION;
                    if (openSlidingScreens > 0)
                        state = Peldelix.LAYER_STATE_SLIDING_WINDOW;
                    if (floatingScreens > 0)
                        state = Peldelix.LAYER_STATE_FLOATING_WINDOW;
                    if (interstitials > 0)
                        state = Peldelix.LAYER_STATE_INTERSTITIALS;
                    if (onLayerStateChangedListener != null) {
                        onLayerStateChangedListener.onLayerStateChanged(state, oldState);
                    }
                    if (autoRefreshListener != null) {
                        autoRefreshListener.onLayerStateChanged(state, oldState);
                    }
                    // The fade-out leaves the background VISIBLE but transparent. This line is
                    // what finally hides it, or keeps it shown if a floating screen is still
                    // present.
                    background.setVisibility(state == Peldelix.LAYER_STATE_FLOATING_WINDOW ? View.VISIBLE : View.GONE);
                }
            }, duration);
        }
    }

    public void addInterstitial(final InterstitialAd interstitial) {
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { addInterstitial(interstitial); } }, 100);
        } else {
            addView(interstitial);
            interstitials++;
            updateState(0);
        }
    }

    /**
     * Works like removeFloatingScreen: the view is removed after duration ms, while the counter
     * and the state change at once.
     */
    public void removeInterstitial(final InterstitialAd interstitial, final int duration) {
        if (updatingState) {
            postDelayed(new Runnable() { @Override public void run() { removeInterstitial(interstitial, duration); } }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeView(interstitial);
                }
            }, duration);
            interstitials--;
            updateState(duration);
        }
    }
}
