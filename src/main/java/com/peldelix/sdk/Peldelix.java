/*
 * Public entry point of the SDK: one shared instance sets up logging, analytics, strings and a
 * background operation thread, then turns each game call into an operation object sent to the
 * OperationHandler, or into a view posted to the Layer. Session entity changes come back in
 * through an observer that queues cache and ad operations and flushes the Queue. Callers create
 * the instance with a Context before using the no-argument getInstance, call authenticateGame to
 * create or restore the Session, and pair onResume with onPause so the connectivity receiver is
 * registered only between them.
 */
package com.peldelix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.Achievements;
import com.peldelix.sdk.UI.content.InterstitialAd;
import com.peldelix.sdk.UI.content.Leaderboard;
import com.peldelix.sdk.UI.content.Leaderboards;
import com.peldelix.sdk.ads.Ad;
import com.peldelix.sdk.ads.AdProvider;
import com.peldelix.sdk.ads.AdProviderFactory;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operation.Queue;
import com.peldelix.sdk.operations.AwardAchievement;
import com.peldelix.sdk.operations.CreateSession;
import com.peldelix.sdk.operations.GetAdsSummary;
import com.peldelix.sdk.operations.GetSave;
import com.peldelix.sdk.operations.ManageGameCache;
import com.peldelix.sdk.operations.ManageUserCache;
import com.peldelix.sdk.operations.Save;
import com.peldelix.sdk.operations.SubmitScore;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;

public class Peldelix {
	public static final String VERSION = "2.3.0";
	// The API's base URL; the system property "peldelix.api" points it elsewhere, as at a stand-in.
	public static final String API = System.getProperty("peldelix.api", "http://api2.peldelix.com/");
	/**
	 * Name of the background thread whose looper drives the OperationHandler.
	 */
	private final static String PELDELIX_MAIN_THREAD = "Peldelix Main";

	private static Peldelix singleton;
	private BroadcastReceiver broadcastReceiver;
	private Context applicationContext;
	private OperationHandler operationHandler;

	/**
	 * Creates the instance on the first call only; later calls return it and ignore the Context
	 * passed, so the first Context is kept for the life of the process.
	 */
	public static Peldelix getInstance(Context applicationContext) {
		if (singleton == null)
			singleton = new Peldelix(applicationContext);

		return singleton;
	}

	/**
	 * Throws NullPointerException until getInstance(Context) has run once.
	 */
	public static Peldelix getInstance()
			throws NullPointerException {
		if (singleton == null) throw new NullPointerException();

		return singleton;
	}

	public static void main(String[] args) {
	}

	/**
	 * Order matters here: the Analytics and StringsResource singletons get the context before any
	 * operation runs, and the OperationHandler is given the looper of a thread that was started
	 * first, since getLooper on an unstarted HandlerThread returns null.
	 */
	private Peldelix(Context applicationContext) {
		// Configure Log
		Log.setVerbosityLevel(android.util.Log.VERBOSE);
		Log.i("Peldelix", "Peldelix SDK version " + VERSION + " initialized");
		Log.i("Peldelix", "Peldelix API endpoint: " + API);

		this.applicationContext = applicationContext;

		Analytics.getInstance(applicationContext);
		StringsResource.getInstance(applicationContext);

		HandlerThread handlerThread = new HandlerThread(PELDELIX_MAIN_THREAD);
		handlerThread.start();
		operationHandler = OperationHandler.getInstance(handlerThread.getLooper(), applicationContext);

		// Registered before any Session exists, which works because the observer list in Session
		// is static. A user change refreshes the user cache, and a game change refreshes the game
		// cache and fetches the ads summary. Every entity change, including types with no case
		// here, ends by flushing the Queue.
		Session.addEntityChangedObserver(new EntityChangedObserver(false) {
			@Override
			protected void onEntityChanged(Session.Entity.Type entityType, Session.Entity oldEntity,
					Session.Entity newEntity) {
				switch (entityType) {
					case USER:
						OperationHandler.getInstance().sendOperation(new ManageUserCache());
						break;
					case GAME:
						OperationHandler.getInstance().sendOperation(new ManageGameCache());
						OperationHandler.getInstance().sendOperation(new GetAdsSummary());
						break;
				}
				Queue.getInstance().flush();
			}
		});

		// Forwards each connectivity broadcast to the OperationHandler; it receives nothing until
		// onResume registers it.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				operationHandler.handleConnectivityBroadcast(intent);
			}
		};
	}

	/**
	 * onResume should be called in your Activity.onResume() to get notified of
	 * changes in network connectivity.
	 */
	public void onResume() {
		applicationContext.registerReceiver(broadcastReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * onPause should be called in your Activity.onPause() to stop network
	 * change notifications.
	 */
	public void onPause() {
		// Unregistering a receiver that onResume hasn't registered throws
		// IllegalArgumentException, so the two calls must alternate.
		applicationContext.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * onDestroy should be called in your Activity.onDestroy() to flush
	 * analytics data.
	 */
	public void onDestroy() {
		Analytics.getInstance(applicationContext).flush();
	}

	// Authentication

	public void authenticateGame(String gameId, String gameKey) {
		// The credentials go into static fields of CreateSession before the Session is first
		// created, because a Session with nothing stored starts a CreateSession operation while it
		// initializes.
		CreateSession.gameId = gameId;
		CreateSession.gameKey = gameKey;

		// Create or restore the session
		Session.getInstance(applicationContext);
	}

	// Achievements

	public void awardAchievement(String id) {
		// Shortcut for one unit of progress, leaving the operation's notify setting at its
		// default.
		awardAchievement(id, 1);
	}

	public void awardAchievement(String id, boolean notify) {
		// Same as a count of 1, with an explicit notify flag.
		awardAchievement(id, 1, notify);
	}

	/**
	 * Builds the operation and hands it to the background thread; the call returns at once and no
	 * result is reported back to the caller.
	 */
	public void awardAchievement(String id, int count) {
		final AwardAchievement awardAchievement = new AwardAchievement();
		awardAchievement.id = id;
		awardAchievement.count = count;
		operationHandler.sendOperation(awardAchievement);
	}

	public void awardAchievement(String id, int count, boolean notify) {
		final AwardAchievement awardAchievement = new AwardAchievement();
		awardAchievement.id = id;
		awardAchievement.count = count;
		awardAchievement.setNotify(notify);
		operationHandler.sendOperation(awardAchievement);
	}

	public void showAchievements() {
		// The view is built inside the Runnable posted to the Layer, using the Layer's context
		// rather than the application context.
		Layer.getInstance().post(new Runnable() {
			@Override
			public void run() {
				final Context context = Layer.getInstance().getContext();

				Layer.getInstance().show(new Achievements(context));
			}
		});
	}

	// Ads

	public void showInterstitialAd() {
		// Ad creation reports back through a callback; when it delivers null, nothing is shown and
		// the caller isn't told.
		AdProviderFactory.getInstance().createAd(applicationContext, new AdProvider.AdCreatedListener() {
			@Override
			public void onAdCreated(final Ad ad) {
				if (ad != null) {
					// Adding the interstitial view is posted to the Layer, like the other view
					// work in this class.
					Layer.getInstance().post(new Runnable() {
						@Override
						public void run() {
							Layer.getInstance().addInterstitial(new InterstitialAd(Layer.getInstance().getContext(), ad));
						}
					});
				}
			}
		});
	}

	// Leaderboards

	public void submitScore(String leaderboard, int score) {
		// Without a notify argument setNotify isn't called, so the operation keeps its default.
		final SubmitScore submitScore = new SubmitScore();
		submitScore.leaderboard = leaderboard;
		submitScore.score = score;
		operationHandler.sendOperation(submitScore);
	}

	public void submitScore(String leaderboard, int score, boolean notify) {
		final SubmitScore submitScore = new SubmitScore();
		submitScore.leaderboard = leaderboard;
		submitScore.score = score;
		submitScore.setNotify(notify);
		operationHandler.sendOperation(submitScore);
	}

	public void showLeaderboards() {
		Layer.getInstance().post(new Runnable() {
			@Override
			public void run() {
				final Context context = Layer.getInstance().getContext();

				Layer.getInstance().show(new Leaderboards(context));
			}
		});
	}

	public void showLeaderboard(final String leaderboard) {
		Layer.getInstance().post(new Runnable() {
			@Override
			public void run() {
				final Context context = Layer.getInstance().getContext();

				final FloatingScreen floatingScreen = new FloatingScreen(context);
				floatingScreen.addContentView(new Leaderboards(context));
				floatingScreen.addContentView(new Leaderboard(context, leaderboard), false);

				Layer.getInstance().show(new Leaderboard(context, leaderboard));
			}
		});
	}

	// Layer

	public boolean hitsLayer(int x, int y) {
		// Delegates the hit test to the shared Layer instance with the same coordinates.
		return Layer.getInstance().hitTest(x, y);
	}

	// Save

	public void getLastSave(final OperationObserver observer) {
		// An empty id selects the same slot that save(String) writes; notify is true in this form.
		getSave("", observer, true);
	}

	public void getLastSave(final OperationObserver observer, final boolean notify) {
		getSave("", observer, notify);
	}

	/**
	 * The caller's observer is wrapped in the SDK's internal observer. On success the response
	 * body is parsed as JSON and its "data" string is passed on, so a body of {"data":"level=3"}
	 * gives onSuccess("level=3"). A body without a "data" string throws JSONException, which is
	 * logged and becomes onFailure. A null observer is allowed, and the operation is still sent.
	 */
	void getSave(String id, final OperationObserver observer, final boolean notify) {
		final GetSave getSave = new GetSave();
		getSave.id = id;
		getSave.setNotify(notify);
		getSave.setObserver(new com.peldelix.sdk.observers.OperationObserver(true) {
			@Override
			protected void onSuccess(OperationBase operation) {
				if (observer != null) {
					try {
						observer.onSuccess(((GetSave) operation).communication.getResponseBodyAsJSONObject().getString("data"));
					} catch (JSONException exception) {
						Log.e("Peldelix Exception", "", exception);
						observer.onFailure();
					}
				}
			}

			@Override
			protected void onFailure(OperationBase operation) {
				if (observer != null)
					observer.onFailure();
			}
		});
		operationHandler.sendOperation(getSave);
	}

	public void save(final String data) {
		// Writes to the empty id, the slot that getLastSave reads.
		save("", data);
	}

	public void save(final String data, boolean notify) {
		save("", data, notify);
	}

	/**
	 * Without a notify argument setNotify isn't called, so the Save operation keeps its default.
	 */
	void save(String id, String data) {
		final Save save = new Save();
		save.id = id;
		save.data = data;
		operationHandler.sendOperation(save);
	}

	void save(String id, String data, boolean notify) {
		final Save save = new Save();
		save.id = id;
		save.data = data;
		save.setNotify(notify);
		operationHandler.sendOperation(save);
	}

	// Social Bar

	/**
	 * Enables the social bar.
	 *
	 * @param enabled if true then the social bar will be enabled
	 */
	public void setSocialBarEnabled(boolean enabled) {
		Layer.setSocialbarEnabled(enabled);
	}

	/**
	 * Set the position of the social bar. The position can be one of
	 * the POSITION_* constants in this class.
	 *
	 * @param position the position to set
	 */
	public void setSocialBarPosition(int position) {
		Layer.setSocialbarPosition(position);
	}

	/**
	 * Set the visibility of the social bar handle. The visibility can be one of
	 * the HANDLE_* constants in this class.
	 *
	 * @param handleVisibility the visibility to set
	 */
	public void setSocialBarHandleVisibility(int handleVisibility) {
		Layer.setSocialbarHandleVisibility(handleVisibility);
	}

	/**
	 * Set the color of the social bar handle.
	 *
	 * @param handleColor the color to set (in ARGB format)
	 */
	public void setSocialBarHandleColor(int handleColor) {
		Layer.setSocialBarHandleColor(handleColor);
	}

	/**
	 * Set the offset of the social bar handle in DIP units.
	 *
	 * @param offset the offset of the handle
	 */
	public void setSocialBarHandleOffset(float offset) {
		// Overloads are chosen by argument type: setSocialBarHandleOffset(10f) takes this float
		// form and means 10 DIP, while setSocialBarHandleOffset(10) takes the int form and means
		// 10 pixels.
		Layer.setSocialbarHandleOffset(offset);
	}

	/**
	 * Set the offset of the social bar handle in pixel units.
	 *
	 * @param offset the offset of the handle
	 */
	public void setSocialBarHandleOffset(int offset) {
		Layer.setSocialbarHandleOffset(offset);
	}

	public void openSocialBar() {
		Layer.openSocialBar();
	}

	public void closeSocialBar() {
		Layer.closeSocialBar();
	}

	public void addLayerTo(FrameLayout frameLayout) {
		// Adds the Layer view built from the container's own context, not the application context
		// held here.
		frameLayout.addView(Layer.getDetachedInstance(frameLayout.getContext()));
	}

	public void addLayerTo(RelativeLayout relativeLayout) {
		relativeLayout.addView(Layer.getDetachedInstance(relativeLayout.getContext()));
	}

	public void setOnLayerStateChangedListener(OnLayerStateChangedListener listener) {
		Layer.setOnLayerStateChangedListener(listener);
	}

	/**
	 * Values for setSocialBarPosition.
	 */
	public static final int POSITION_DEFAULT = 1;
	public static final int POSITION_LEFT = 2;
	public static final int POSITION_RIGHT = 3;
	/**
	 * Values for setSocialBarHandleVisibility.
	 */
	public static final int HANDLE_GONE = 0;
	public static final int HANDLE_VISIBLE_WHEN_OPEN = 1;
	public static final int HANDLE_VISIBLE = 2;
	/**
	 * States passed as newState and prevState to OnLayerStateChangedListener.
	 */
	public static final int LAYER_STATE_MINIMAL = 1;
	public static final int LAYER_STATE_NOTIFICATION = 2;
	public static final int LAYER_STATE_SLIDING_WINDOW = 3;
	public static final int LAYER_STATE_FLOATING_WINDOW = 4;
	public static final int LAYER_STATE_INTERSTITIALS = 5;

	public interface OnLayerStateChangedListener {
		void onLayerStateChanged(int newState, int prevState);
	}

	/**
	 * Callback for getLastSave. onSuccess receives the "data" string from the reply, and onFailure
	 * covers both a failed operation and a reply without that string.
	 */
	public interface OperationObserver {
		void onSuccess(String result);

		void onFailure();
	}
}
