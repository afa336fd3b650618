/*
 * Builds a leaderboard screen that fetches the scores for one leaderboard, identified by a
 * developer id string, and lists them under a "my score" panel and a two-tab switch between world
 * and following. Picking a tab sets the path suffix of the request and calls refresh. Refresh
 * resets the scrolling content to the fixed views plus a spinner and sends a GetLeaderboard
 * operation. Its success callback sets the title once, fills the personal score through a
 * follow-up user lookup, and adds one row per score. When the following list comes back empty, a
 * second request for the "others" list fills the rows, without ranks, and a session observer
 * reruns refresh whenever the signed-in user changes.
 */
package com.peldelix.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldelix.sdk.Colors;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.components.MyScore;
import com.peldelix.sdk.UI.components.SegmentedControl;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.UI.notifications.ErrorNotification;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.operation.OperationBase;
import com.peldelix.sdk.operations.GetAuthenticatedUser;
import com.peldelix.sdk.operations.GetLeaderboard;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.resources.Entity;
import com.peldelix.sdk.resources.EntityBasic;
import com.peldelix.sdk.resources.LeaderboardBasic;
import com.peldelix.sdk.resources.Score;
import com.peldelix.sdk.strings.StringsResource;
import com.peldelix.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A component that shows a leaderboard
 */
@SuppressLint("ViewConstructor")
public class Leaderboard extends ContentView {

    /**
     * Ids registered with the segmented control; the tab listener switches on them to choose the
     * request suffix.
     */
    private static final int BUTTON_WORLD = 1;
    private static final int BUTTON_FOLLOWING = 2;

    /**
     * Path suffix for GetLeaderboard: the bare devIdString for the world tab, or devIdString plus
     * "/following" or "/others" for the second tab. It is assigned only in the tab listener, and
     * refresh dereferences it, so that listener must run before any refresh.
     */
    private String suffix;
    private String devIdString;
    /**
     * Lets only the first successful fetch set the screen title; later refreshes leave it
     * unchanged.
     */
    private boolean titleSet = false;

    private MyScore myScore;
    private SegmentedControl segmentedControl;
    private ProgressBar loading;
    private LinearLayout login;
    /**
     * Row holding an icon and the no-followers message, shown only when the following list comes
     * back with no scores.
     */
    private LinearLayout empty;

    /**
     * Builds all child views once and keeps devIdString both for the fallback request and for the
     * tab listener, which uses it to form each suffix.
     */
    public Leaderboard(Context context, final String devIdString) {
        super(context);

        this.devIdString = devIdString;

        // login header
        login = new LoginHeader(this.getContext());
        // Starts hidden; refresh shows it when no user is signed in and the suffix does not end in
        // "following". Unlike the other views, refresh does not re-add it.
        login.setVisibility(GONE);
        login.setGravity(Gravity.CENTER);
        this.addStaticView(login);

        // empty view
        this.empty = new LinearLayout(this.getContext());
        this.empty.setVisibility(GONE);
        this.empty.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addScrollingView(empty);

        // empty view image
        LinearLayout.LayoutParams lpe = new LinearLayout.LayoutParams(scale(48), scale(48));
        lpe.setMargins(scale(8), 0, 0, 0);
        ImageView image = new ImageView(this.getContext());
        // Placeholder: a plain grey square.
        String icon = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAANklEQVR42u3OQREAAAwCIPu3sKktdntAAtJnIiQkJCQkJCQkJCQkJCQkJCQkJCQkJCQkJCR0Z6pf+/E7AkRiAAAAAElFTkSuQmCC";
        // Decodes the embedded base64 PNG into a bitmap; the string is decoded twice, once for the
        // bytes and once for their length.
        image.setImageBitmap(BitmapFactory.decodeByteArray(Base64.decode(icon, 0), 0, Base64.decode(icon, 0).length));
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setLayoutParams(lpe);
        this.empty.addView(image);

        // empty view text
        LinearLayout.LayoutParams lpet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(this.getContext());
        text.setLayoutParams(lpet);
        // The localized string is parsed as HTML, so markup in it is rendered as styling rather
        // than shown as text.
        text.setText(Html.fromHtml(StringsResource.getInstance().get("LeaderboardNoFollowers")));
        text.setPadding(scale(8), 0, scale(8), 0);
        text.setTextColor(0xffa1a1a1);
        text.setTextSize(11);
        text.setGravity(Gravity.LEFT);
        this.empty.addView(text);


        // my score
        this.myScore = new MyScore(this.getContext());
        // Hidden until a fetch returns a personal score that is not null.
        this.myScore.setVisibility(GONE);
        RelativeLayout.LayoutParams lpm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.scale(64));
        // It sits at the top of the scrolling content, above the tabs.
        this.myScore.setLayoutParams(lpm);
        this.addScrollingView(this.myScore);

        // segmented control
        this.segmentedControl = new SegmentedControl(this.getContext());
        this.segmentedControl.addButton(BUTTON_WORLD, StringsResource.getInstance().get("LeaderboardWorldButton"));
        this.segmentedControl.addButton(BUTTON_FOLLOWING, StringsResource.getInstance().get("LeaderboardFollowingButton"));
        // Runs on each tab activation and is the only place suffix is set. The world tab activated
        // at the end of the constructor must reach this listener before the first fetch.
        this.segmentedControl.setOnActivatedListener(new SegmentedControl.OnActivatedListener() {
            @Override
            public boolean onActivated(int deactivated, int activated) {
                switch (activated) {
                    case BUTTON_WORLD:
                        Leaderboard.this.suffix = devIdString;
                        // Leaving the following tab hides the no-followers row that a previous
                        // fetch may have shown.
                        if (Leaderboard.this.empty.getVisibility() == VISIBLE) {
                            Leaderboard.this.empty.setVisibility(GONE);
                        }
                        break;
                    case BUTTON_FOLLOWING:
                        // Without a signed-in user the request falls back to "others"; for
                        // example, devIdString "abc" yields "abc/following" with a user and
                        // "abc/others" without one.
                        Leaderboard.this.suffix = Leaderboard.this.session.has(Session.Entity.Type.USER) ? devIdString + "/following" : devIdString + "/others";
                        break;
                }
                // Each activation refetches and rebuilds the list for the new suffix.
                Leaderboard.this.refresh();
                return false;
            }
        });
        this.addScrollingView(this.segmentedControl);

        // loading view
        LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(scale(48), scale(48));
        lpl.gravity = Gravity.CENTER;
        this.loading = new ProgressBar(this.getContext());
        this.loading.setLayoutParams(lpl);
        this.loading.setIndeterminate(true);

        // activate
        this.segmentedControl.activate(BUTTON_WORLD, true);

        // observe session
        entityChangedObserver = new EntityChangedObserver(true) {
            @Override
            public void onEntityChanged(Session.Entity.Type entityType, Session.Entity oldEntity, Session.Entity newEntity) {
                // Only user changes trigger a refetch, which updates the login header and the
                // own-row highlight. Suffix is not recomputed here, so a second tab chosen while
                // signed out keeps requesting "others" after a sign-in.
                if (entityType == Session.Entity.Type.USER)
                    Leaderboard.this.refresh();
            }
        };
    }

    /**
     * Fetches and displays leaderboard information
     */
    private void refresh() {

        // handle login header
        this.login.setVisibility((suffix.endsWith("following") || session.has(Session.Entity.Type.USER)) ? GONE : VISIBLE);

        // mark correct button as active
        if (suffix.endsWith("following") || suffix.endsWith("others"))
            this.segmentedControl.activate(BUTTON_FOLLOWING, false);
        else
            this.segmentedControl.activate(BUTTON_WORLD, false);

        // re-add components
        this.scrollingContent.removeAllViews();
        // Rebuilds the scrolling area in a fixed order: personal score, tabs, empty row, then the
        // spinner. The success callback removes the spinner, and score rows are appended after
        // these views.
        this.addScrollingView(this.myScore);
        this.addScrollingView(this.segmentedControl);
        this.addScrollingView(this.empty);
        this.addScrollingView(this.loading);

        // create operation
        GetLeaderboard op = new GetLeaderboard();
        op.suffix = suffix;
        op.setObserver(new OperationObserver(true) {

            @Override
            public void onSuccess(OperationBase operation) {
                // Removes the spinner so that the score rows follow directly after the fixed
                // views.
                Leaderboard.this.scrollingContent.removeView(Leaderboard.this.loading);
                Leaderboard.this.scrollingContent.setGravity(Gravity.CENTER_HORIZONTAL);

                // create static references
                Session session = Session.getInstance();

                // create local references
                com.peldelix.sdk.resources.Leaderboard leaderboard = ((GetLeaderboard) operation).leaderboard;
                LeaderboardBasic basic = leaderboard.getLeaderboardBasic();
                Score myScore = leaderboard.getMyScore();
                ResourceFactory<Score> scoresFactory = leaderboard.getScores();

                // set the title
                if (!Leaderboard.this.titleSet) {
                    // The flag is set before the title, so a later success never renames the
                    // screen.
                    Leaderboard.this.titleSet = true;
                    Leaderboard.this.setTitle(basic.getName());
                }

                // handle the "my score" view
                if (!myScore.isNull()) {
                    // The server's rank and value for the current user fill the panel. Avatar and
                    // name come from a separate user lookup sent below.
                    Leaderboard.this.myScore.setRank(myScore.getRank());
                    Leaderboard.this.myScore.setScore(myScore.getValue());
                    Leaderboard.this.myScore.setVisibility(VISIBLE);

                    // set the avatar and display name
                    GetAuthenticatedUser op = new GetAuthenticatedUser();
                    // If this lookup fails, nothing happens, and the panel shows rank and score
                    // without an avatar or name.
                    op.setObserver(new OperationObserver(true) {

                        @Override
                        protected void onSuccess(OperationBase operation) {
                            try {
                                JSONObject user = ((GetAuthenticatedUser) operation).user;
                                // Both fields are read from the nested path data.user.data. A
                                // missing key throws JSONException, which is only logged, so a
                                // missing name still leaves the avatar set, while a missing avatar
                                // leaves both unset.
                                Leaderboard.this.myScore.setAvatar(user.getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("avatar"));
                                Leaderboard.this.myScore.setTag(user.getJSONObject("data").getJSONObject("user").getJSONObject("data").getString("display_name"));
                            } catch (JSONException e) {
                                Log.e("Peldelix", e.getMessage(), e);
                            }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {

                        }
                    });
                    Leaderboard.this.operationHandler.sendOperation(op);

                } else
                    Leaderboard.this.myScore.setVisibility(GONE);

                // show the empty view when the "following" leaderboard has no scores
                if (scoresFactory.size() == 0 && Leaderboard.this.suffix.endsWith("following")) {
                    // Only the following list triggers this branch; an empty world or "others"
                    // list simply shows no rows.
                    Leaderboard.this.empty.setVisibility(VISIBLE);

                    // if the "following" leaderboard is empty, try fetching the "others" leaderboard
                    GetLeaderboard op = new GetLeaderboard();
                    // The fallback always requests the "others" path, so its rows appear below the
                    // no-followers message.
                    op.suffix = Leaderboard.this.devIdString + "/others";
                    // If the fallback fails, nothing happens, and only the no-followers row is
                    // shown.
                    op.setObserver(new OperationObserver(true) {

                        @Override
                        protected void onSuccess(OperationBase operation) {

                            // create local references
                            com.peldelix.sdk.resources.Leaderboard leaderboard = ((GetLeaderboard) operation).leaderboard;
                            // Scores come from the fallback response, not the empty following
                            // response.
                            ResourceFactory<Score> scoresFactory = leaderboard.getScores();

                            // iterate through scores
                            int size = scoresFactory.size();
                            for (int i = 0; i < size; i++) {
                                Score resource = scoresFactory.get(i);
                                Entity user = resource.getUser();
                                EntityBasic entityBasic = user.getEntityBasic();

                                // create leaderboard score view and set properties
                                com.peldelix.sdk.UI.components.Score score = new com.peldelix.sdk.UI.components.Score(Leaderboard.this.getContext());
                                score.setEntity(user);
                                score.setAvatar(user, Leaderboard.this);
                                score.setTag(entityBasic.getDisplayName());
                                score.setScore(resource.getValue());
                                // Fallback rows show no rank and alternate grey shades by index:
                                // even rows 0xfff7f7f7, odd rows 0xffeeeeee.
                                score.hideRank();
                                score.setBackgroundColor(i % 2 == 0 ? 0xfff7f7f7 : 0xffeeeeee);
                                score.setEntity(user);

                                // add score view to container
                                Leaderboard.this.addScrollingView(score);
                            }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {

                        }
                    });
                    Leaderboard.this.operationHandler.sendOperation(op);
                } else {

                    // iterate through scores
                    int size = scoresFactory.size();
                    // Builds one ranked row per score, in the order the response lists them.
                    for (int i = 0; i < size; i++) {
                        Score resource = scoresFactory.get(i);
                        Entity user = resource.getUser();
                        EntityBasic entityBasic = user.getEntityBasic();

                        // create leaderboard score view
                        com.peldelix.sdk.UI.components.Score score = new com.peldelix.sdk.UI.components.Score(Leaderboard.this.getContext());
                        score.setEntity(user);
                        score.setRank(resource.getRank());
                        score.setAvatar(user, Leaderboard.this);
                        score.setTag(entityBasic.getDisplayName());
                        score.setScore(resource.getValue());
                        // The row whose guid matches the signed-in user gets the own-position
                        // colour and white text. Other rows alternate by index, so if rows 0, 1
                        // and 2 are all other players their shades are 0xffeaedf1, 0xffffffff and
                        // 0xffeaedf1; the own row still uses up an index.
                        if (session.has(Session.Entity.Type.USER) && session.get(Session.Entity.Type.USER).getGuid().equals(entityBasic.getGuid())) {
                            score.setBackgroundColor(Colors.ELEMENT_LEADERBOARD_OWN_POSITION_BG_COLOR);
                            score.setTextColor(0xffffffff);
                        } else
                            score.setBackgroundColor(i % 2 == 0 ? 0xffeaedf1 : 0xffffffff);

                        // if this is a "following" leaderboard, hide the follow button
                        if (Leaderboard.this.suffix.endsWith("following"))
                            score.follow.setVisibility(GONE);
                        else
                            score.setEntity(user);

                        // add score view to container
                        Leaderboard.this.addScrollingView(score);
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // Any failure of the main fetch adds a generic error notification. The spinner
                // stays in place, because only onSuccess removes it.
                NotificationManager.getInstance().add(new ErrorNotification("Uh oh!", "There was an error trying to communicate with the Peldelix servers"));
            }
        });
        // Sent through the handler inherited from ContentView; refresh returns at once, and the
        // list stays in its spinner state until a callback runs.
        operationHandler.sendOperation(op);
    }
}
