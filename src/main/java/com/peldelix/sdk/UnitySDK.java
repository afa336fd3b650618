/*
 * Bridges calls from a Unity game to a single Peldelix instance obtained for Unity's current
 * activity. onCreate must run first, because only it fetches that instance and most posted
 * runnables use it without a null check. authenticateGame runs only until IsAuthenticated is set:
 * it authenticates, then adds a full-screen overlay that holds the Peldelix layer. Most other
 * public methods post one runnable that forwards their arguments to the matching Peldelix method.
 * hitsLayer runs at once on the calling thread, and clearSession goes to the OperationHandler
 * instead of the main looper.
 */
package com.peldelix.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldelix.sdk.operation.OperationHandler;
import com.unity3d.player.UnityPlayer;

/**
 * Singleton bridge called from Unity; most calls are posted to the main looper so the wrapped
 * Peldelix instance is only touched on the UI thread, in the order the calls were made.
 */
public class UnitySDK
{
    /**
     * Set only by _onCreate; pause and resume tolerate null, the forwarding runnables do not.
     */
    private Peldelix peldelixInstance;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UnitySDK instance = new UnitySDK();

    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted.
     */
    public Handler UIHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only inside the posted authentication runnable, after the overlay has been
     * added.
     */
    public boolean IsAuthenticated;

    static String TAG = "Peldelix";

    public static UnitySDK getInstance()
    {
        return instance;
    }

    public static void main(String[] args) {
    }

    /**
     * Lifecycle entry points forward to the singleton; onCreate must come first, because only it
     * creates the Peldelix instance.
     */
    public static void onCreate(Bundle savedInstanceState)
    {
        getInstance()._onCreate(savedInstanceState);
    }

    public static void onPause()
    {
        getInstance()._onPause();
    }

    public static void onResume()
    {
        getInstance()._onResume();
    }

    protected void _onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "UnitySDK - OnCreate");
        // Fetches the instance for whichever activity Unity is currently running.
        setupPeldelixInstance();
    }

    protected void _onPause()
    {
        Log.d(TAG, "UnitySDK - OnPause");
        // Pause before onCreate has run is a no-op instead of a crash; resume below does the same.
        if (peldelixInstance != null)
        {
            peldelixInstance.onPause();
        }
    }

    protected void _onResume()
    {
        Log.d(TAG, "UnitySDK - OnResume");
        if (peldelixInstance != null)
        {
            peldelixInstance.onResume();
        }
    }

    void runOnUiThread(Runnable runnable)
    {
        // Always posts rather than running inline, even on the main thread, so a call cannot
        // overtake calls queued before it.
        UIHandler.post(runnable);
    }

    public void authenticateGame(final String id, final String key)
    {
        if (!IsAuthenticated)
        {
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Authentication, overlay setup and the flag share one runnable, so the layer
                    // is attached only after authenticateGame has run, and the flag is set last.
                    peldelixInstance.authenticateGame(id, key);
                    setupPeldelixLayout();
                    IsAuthenticated = true;
                }
            });
        }
    }

    /**
     * The four overloads forward unchanged; a null Boolean notify is passed through as null.
     */
    public void awardAchievement(final String id)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.awardAchievement(id);
            }
        });
    }

    public void awardAchievement(final String id, final int progress)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.awardAchievement(id, progress);
            }
        });
    }

    public void awardAchievement(final String id, final Boolean notify)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.awardAchievement(id, notify);
            }
        });
    }

    public void awardAchievement(final String id, final int progress, final Boolean notify)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.awardAchievement(id, progress, notify);
            }
        });
    }

    public void getSave(final String id, final UnityOperationObserver callback)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is handed over unchanged, along with a fixed true as the third
                // argument.
                peldelixInstance.getSave(id, callback, true);
            }
        });
    }

    public void getSaves(final UnityOperationObserver callback)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This forwards to getLastSave, not to a call that lists every save.
                peldelixInstance.getLastSave(callback);
            }
        });
    }

    public void save(final String blob)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The blob string is passed through as is, with no encoding here.
                peldelixInstance.save(blob);
            }
        });
    }

    public void save(final String id, final String blob)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.save(id, blob);
            }
        });
    }

    public void save(final String id, final String blob, final Boolean notify)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.save(id, blob, notify);
            }
        });
    }

    public void setOnLayerStateChangedListener(final Peldelix.OnLayerStateChangedListener onLayerStateChangedListener)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is installed later on the UI thread, so events raised before that
                // runnable runs do not reach it.
                peldelixInstance.setOnLayerStateChangedListener(onLayerStateChangedListener);
            }
        });
    }

    /**
     * Each social-bar setter posts separately, so setters called in a row are applied in that
     * order.
     */
    public void setSocialBarEnabled(final boolean enabled)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                peldelixInstance.setSocialBarEnabled(enabled);
            }
        });
    }

    public void setSocialBarPosition(final int position)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                peldelixInstance.setSocialBarPosition(position);
            }
        });
    }

    public void setSocialBarHandleOffset(final int offset)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                peldelixInstance.setSocialBarHandleOffset(offset);
            }
        });
    }

    public void setSocialBarHandleColor(final int color)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                peldelixInstance.setSocialBarHandleColor(color);
            }
        });
    }

    public void showAchievements()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.showAchievements();
            }
        });
    }

    public void showInterstitialAd()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.showInterstitialAd();
            }
        });
    }

    public void showLeaderboard(final String categoryId)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.showLeaderboard(categoryId);
            }
        });
    }

    public void showLeaderboards()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.showLeaderboards();
            }
        });
    }

    public void submitScore(final String categoryId, final int score)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.submitScore(categoryId, score);
            }
        });
    }

    public void submitScore(final String categoryId, final int score, final Boolean notify)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peldelixInstance.submitScore(categoryId, score, notify);
            }
        });
    }

    public void clearSession()
    {
        // Off the main thread, since clearing starts a new session over the network.
        OperationHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Session.getInstance().clear();
            }
        });
    }

    public boolean hitsLayer(int x, int y)
    {
        // Not posted: this runs on the calling thread and reads peldelixInstance directly, so it
        // needs onCreate to have run.
        return peldelixInstance.hitsLayer(x, y);
    }

    private void setupPeldelixInstance()
    {
        // UnityPlayer.currentActivity is the activity hosting the Unity player.
        peldelixInstance = Peldelix.getInstance(UnityPlayer.currentActivity);
    }

    /**
     * this has to run on UI thread.
     */
    private void setupPeldelixLayout()
    {
        // Full-screen focusable overlay added on top of the existing content view; the Peldelix
        // layer is drawn into it.
        FrameLayout layout = new FrameLayout(UnityPlayer.currentActivity);
        // Both focus flags let the overlay take focus, including when it is touched.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        // addContentView stacks the overlay above the activity's existing content at full width
        // and height.
        UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The Peldelix layer is drawn inside the overlay just added.
        peldelixInstance.addLayerTo(layout);
    }
}
