/*
 * Builds the discussion screen: a three-tab segmented control, a post input and one container,
 * `frame`, that holds the active tab's panel plus a banner. Each tab panel owns a discussion list
 * tagged "LIST", so `frame.findViewWithTag("LIST")` always resolves to the visible list; the All
 * list is built at once and the You and Trending lists are built the first time their tab opens. A
 * submitted post runs a Discuss operation against the session's game. Logging in is required
 * first, through a floating Authenticate screen, and the post is retried once that screen closes.
 * A 30-second auto refresh, posted on the Layer, loads newer items into the visible list. It is
 * restarted on every tab switch and started or stopped as the layer moves between its minimal and
 * sliding-window states.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.Screen;
import com.peldelix.sdk.UI.components.Input;
import com.peldelix.sdk.UI.components.RefreshableListView;
import com.peldelix.sdk.UI.components.SegmentedControl;
import com.peldelix.sdk.error.ErrorManager;
import com.peldelix.sdk.observers.QueueableOperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.Discuss;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

@SuppressLint("ViewConstructor")
public class Discussions extends ContentView implements RefreshableListView.OnRefreshListener {
	private SegmentedControl segmentedControl;
	/**
	 * Panels for each tab; exactly one of them is a child of `frame` at a time, swapped by the tab
	 * listener.
	 */
	private LinearLayout allFrame, youFrame, trendingFrame;
	/**
	 * The You and Trending lists stay null until their tab is first activated.
	 */
	com.peldelix.sdk.UI.components.Discussions all, you, trending;
	/**
	 * Banner that reports how many activities an auto refresh found; tapping it scrolls the
	 * visible list to the top.
	 */
	TextView loadMore;
	Input input;
	private Runnable autoRefresh;
	/**
	 * Auto refresh period in milliseconds.
	 */
	private static final long AUTO_INTERVAL = 30000;
	/**
	 * These ids are the segmented control's button ids and are also passed to each list as its
	 * kind; `getLists()` is indexed by them.
	 */
	public static final int BUTTON_ALL = 1, BUTTON_YOU = 2, BUTTON_TRENDING = 3;
	private final String ALL_TAB = "All", YOU_TAB = "You", TRENDING_TAB = "Trending";
	/**
	 * Assigned only by the tab listener.
	 */
	String currentTab;
	FrameLayout frame;

	public Discussions(Context context) {
		super(context);

		setTitle(StringsResource.getInstance().get("SocialBarActivitiesTitle"));
		setBackgroundColor(Colors.SDK_DEFAULT_BG_COLOR);
		Input.OnSubmitListener listener = new Input.OnSubmitListener() {
			@Override
			public void onSubmit(final Input input, final String value) {
				// Without a logged-in user, nothing is posted now; if the login screen closes with
				// a user in the session, the same input and text are submitted again by recursion.
				if (!session.has(Session.Entity.Type.USER)) {
					FloatingScreen screen = new FloatingScreen(getContext());
					Authenticate authenticate = new Authenticate(getContext(), StringsResource.getInstance().get("LogInTitle"));
					screen.addContentView(authenticate);
					screen.setOnCloseListener(new Screen.OnCloseListener() {
						@Override
						public void onClose() {
							if (session.has(Session.Entity.Type.USER))
								onSubmit(input, value);
						}
					});
					Layer.getInstance().addFloatingScreen(screen);
				} else if (session.has(Session.Entity.Type.GAME)) {
					// Each of the three observer callbacks below clears this loading state.
					setLoading(true);
					Discuss operation = new Discuss();
					operation.comment = value;
					// The post targets the current game's guid, so nothing is posted until the
					// session holds the game.
					operation.target = session.get(Session.Entity.Type.GAME).getGuid();
					operation.setObserver(new QueueableOperationObserver(true) {
						@Override
						protected void onSuccess(OperationBase operationBase) {
							setLoading(false);
							input.clear();
							com.peldelix.sdk.UI.components.Discussions list = ((com.peldelix.sdk.UI.components.Discussions) frame.findViewWithTag("LIST"));
							list.refresh();
							// The You list is refreshed as well, but only once it has been built.
							if (youFrame.findViewWithTag("LIST") != null)
								com.peldelix.sdk.UI.components.Discussions.getLists().get(BUTTON_YOU).refresh();
						}

						@Override
						protected void onQueue(OperationBase operationBase) {
							// A queued post clears the spinner but leaves the input text in place.
							setLoading(false);
						}

						@Override
						protected void onFailure(OperationBase operationBase) {
							setLoading(false);
							// The connectivity flag picks which error is shown.
							if (!OperationHandler.connectivity)
								ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
							else
								ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
						}
					});
					operationHandler.sendOperation(operation);
				}
			}
		};
		segmentedControl = new SegmentedControl(getContext());
		addStaticView(segmentedControl);

		input = new Input(getContext(), StringsResource.getInstance().get("SocialBarPostPlaceHolder"), listener);
		addStaticView(input);

		segmentedControl.addButton(BUTTON_ALL, StringsResource.getInstance().get("SocialBarAllButton"));
		segmentedControl.addButton(BUTTON_YOU, StringsResource.getInstance().get("SocialBarYouButton"));
		segmentedControl.addButton(BUTTON_TRENDING, StringsResource.getInstance().get("SocialBarTrendingButton"));
		// The All tab is activated before the listener below is registered, so its setup happens
		// directly in the constructor.
		segmentedControl.activate(BUTTON_ALL, false);

		segmentedControl.setOnActivatedListener(new SegmentedControl.OnActivatedListener() {
			@Override
			public boolean onActivated(int deactivated, int activated) {
				boolean update = true;
				if (activated == BUTTON_YOU && !session.has(Session.Entity.Type.USER)) {
					FloatingScreen screen = new FloatingScreen(getContext());
					Authenticate authenticate = new Authenticate(getContext(), StringsResource.getInstance().get("LogInTitle"));
					screen.addContentView(authenticate);
					screen.setOnCloseListener(new Screen.OnCloseListener() {
						@Override
						public void onClose() {
							if (session.has(Session.Entity.Type.USER))
								segmentedControl.activate(BUTTON_YOU, true);
						}
					});
					Layer.getInstance().addFloatingScreen(screen);
					update = false;
				} else {
					switch (deactivated) {
						case BUTTON_ALL:
							frame.removeView(allFrame);
							break;
						case BUTTON_YOU:
							frame.removeView(youFrame);
							break;
						case BUTTON_TRENDING:
							frame.removeView(trendingFrame);
							break;
					}
					// Example: All to Trending removes `allFrame`, adds `trendingFrame`, builds
					// the Trending list on first use and hides the input.
					switch (activated) {
						case BUTTON_ALL:
							frame.addView(allFrame);
							currentTab = ALL_TAB;
							break;
						case BUTTON_YOU:
							frame.addView(youFrame);
							currentTab = YOU_TAB;
							if (youFrame.findViewWithTag("LIST") == null) {
								addYouList();
							}
							break;
						case BUTTON_TRENDING:
							frame.addView(trendingFrame);
							currentTab = TRENDING_TAB;
							if (trendingFrame.findViewWithTag("LIST") == null) {
								addTrendingList();
							}
							break;
					}

					input.setVisibility((activated == BUTTON_TRENDING) ? GONE : VISIBLE);
					// Removing and re-adding the banner makes it the last child again, so the
					// FrameLayout draws it above the panel just added.
					frame.removeView(loadMore);
					frame.addView(loadMore);
					// Restarting gives the new tab a full 30 s before its first auto refresh.
					stopAutoRefreshTimer();
					startAutoRefreshTimer();
				}
				return update;
			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		frame = new FrameLayout(getContext());
		frame.setLayoutParams(params);

		allFrame = new LinearLayout(getContext());
		youFrame = new LinearLayout(getContext());
		trendingFrame = new LinearLayout(getContext());

		// Only the All list is built eagerly because All is the tab shown first.
		all = new com.peldelix.sdk.UI.components.Discussions(getContext(), this, BUTTON_ALL, allFrame);
		all.setTag("LIST");
		allFrame.addView(all);

		frame.addView(allFrame);

		loadMore = new TextView(getContext());
		loadMore.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scale(32)));
		loadMore.setGravity(Gravity.CENTER);
		loadMore.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		loadMore.setTextColor(Color.WHITE);
		loadMore.setBackgroundColor(Colors.ELEMENT_LOAD_MORE_BG_COLOR);
		// Stays hidden until `onAutoRefreshComplete` reports new items.
		loadMore.setVisibility(GONE);

		frame.addView(loadMore);

		addStaticView(frame);

		loadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.peldelix.sdk.UI.components.Discussions list = ((com.peldelix.sdk.UI.components.Discussions) frame.findViewWithTag("LIST"));
				list.smoothScrollToPosition(0);
			}
		});
		all.setOnRefreshListener(this);

		// The constructor never starts the timer itself; it runs only while the layer is in the
		// sliding-window state.
		Layer.setAutoRefreshListener(new Peldelix.OnLayerStateChangedListener() {
			@Override
			public void onLayerStateChanged(int newState, int oldState) {
				if (oldState == Peldelix.LAYER_STATE_MINIMAL && newState == Peldelix.LAYER_STATE_SLIDING_WINDOW)
					startAutoRefreshTimer();
				else if (oldState == Peldelix.LAYER_STATE_SLIDING_WINDOW && newState == Peldelix.LAYER_STATE_MINIMAL)
					stopAutoRefreshTimer();
			}
		});
	}

	/**
	 * Builds the You list lazily, tags it for lookup and routes its refresh events to this view.
	 */
	private void addYouList() {
		you = new com.peldelix.sdk.UI.components.Discussions(getContext(), this, BUTTON_YOU, youFrame);
		you.setTag("LIST");
		youFrame.addView(you);
		you.setOnRefreshListener(this);

	}

	/**
	 * Same lazy setup as `addYouList`, for the Trending panel.
	 */
	private void addTrendingList() {
		trending = new com.peldelix.sdk.UI.components.Discussions(getContext(), this, BUTTON_TRENDING, trendingFrame);
		trending.setTag("LIST");
		trendingFrame.addView(trending);
		trending.setOnRefreshListener(this);

	}

	@Override
	public void onLoadNewer() {
		com.peldelix.sdk.UI.components.Discussions list = ((com.peldelix.sdk.UI.components.Discussions) frame.findViewWithTag("LIST"));
		list.loadMore(true, 15);
	}

	@Override
	public void onLoadOlder() {
		com.peldelix.sdk.UI.components.Discussions list = ((com.peldelix.sdk.UI.components.Discussions) frame.findViewWithTag("LIST"));
		list.loadMore(false, 15);
	}

	@Override
	public void onAutoRefreshComplete(final int newActivities) {
		// Example: 1 gives "1 new activity" and 3 gives "3 new activities"; the banner hides
		// itself after 15 s.
		loadMore.setText(newActivities + ((newActivities == 1) ? " new activity" : " new activities"));
		loadMore.setVisibility(VISIBLE);
		loadMore.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMore.setVisibility(GONE);
			}
		}, 15000);
	}

	@Override
	public void isStart() {
		// Hides the banner when the list signals it is at its start.
		if ((loadMore.getVisibility() == VISIBLE))
			loadMore.setVisibility(GONE);
	}

	private void startAutoRefreshTimer() {
		// The same Runnable is reused so removeCallbacks in stopAutoRefreshTimer can find it.
		if (autoRefresh == null) {
			autoRefresh = new Runnable() {
				@Override
				public void run() {
					Log.d("autoRefresh", "autoRefresh");
					// Loads the discussions newer than the first one shown into the visible tab's
					// list (the latest page while it is empty).
					((com.peldelix.sdk.UI.components.Discussions) frame.findViewWithTag("LIST")).loadMore(true, 15);
					// The Runnable reposts itself, so the loop keeps running until
					// `stopAutoRefreshTimer` removes it.
					Layer.getInstance().postDelayed(this, AUTO_INTERVAL);
				}
			};
		}
		Layer.getInstance().postDelayed(autoRefresh, AUTO_INTERVAL);
	}

	private void stopAutoRefreshTimer() {
		// Removes every pending post of the shared Runnable from the Layer, ending the loop.
		Layer.getInstance().removeCallbacks(autoRefresh);
	}
}
