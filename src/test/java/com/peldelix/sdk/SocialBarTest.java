/*
 * Exercises the social bar through Peldelix's public calls and by clicking its views, checking
 * what the layer shows, what it hits and what reaches the server. The helpers read private fields
 * of SlidingScreen and Screen by reflection, collect shown views by walking the tree, and tap by
 * text through the nearest clickable ancestor, idling after each tap. Each test begins with
 * startGame; tests that need a user call login, which sends the authentication operation directly
 * and waits for the user in the session. Results that depend on the server are awaited, while
 * local view changes are checked after a single idle.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.Screen;
import com.peldelix.sdk.UI.SlidingScreen;
import com.peldelix.sdk.UI.components.Achievement;
import com.peldelix.sdk.UI.components.LoginHeader;
import com.peldelix.sdk.UI.components.MyScore;
import com.peldelix.sdk.UI.components.Score;
import com.peldelix.sdk.UI.content.Achievements;
import com.peldelix.sdk.UI.content.Discussion;
import com.peldelix.sdk.UI.content.Discussions;
import com.peldelix.sdk.UI.content.Leaderboard;
import com.peldelix.sdk.UI.content.Leaderboards;
import com.peldelix.sdk.UI.content.Menu;
import com.peldelix.sdk.UI.content.Notifications;
import com.peldelix.sdk.UI.content.Settings;
import com.peldelix.sdk.UI.content.UserProfile;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import com.peldelix.sdk.strings.StringsResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SocialBarTest extends SdkTestCase {

  // ---- helpers

  private static Object field(Object of, Class<?> type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(of);
  }

  private SlidingScreen bar() {
    // Returns null when the layer has no SlidingScreen child, as after setSocialBarEnabled(false).
    return StartTest.socialBarOf(Layer.getInstance());
  }

  private View handle() throws Exception {
    return StartTest.handleOf(bar());
  }

  /** Whether the layer is hit at the centre of the view. */
  private boolean hitsAt(View view) {
    // Window positions are turned into layer-relative ones before calling hitsLayer. For example,
    // a 40 by 80 view at window (1000, 300) inside a layer at (0, 24) is tested at (1020, 316).
    int[] at = new int[2], layerAt = new int[2];
    view.getLocationInWindow(at);
    Layer.getInstance().getLocationInWindow(layerAt);
    return peldelix.hitsLayer(at[0] - layerAt[0] + view.getWidth() / 2, at[1] - layerAt[1] + view.getHeight() / 2);
  }

  @SuppressWarnings("unchecked")
  private static ContentView top(Screen screen) throws Exception {
    // Takes the last entry of contentViews as the content on top. An empty list throws
    // IndexOutOfBoundsException.
    List<ContentView> views = (List<ContentView>) field(screen, Screen.class, "contentViews");
    return views.get(views.size() - 1);
  }

  /** Shown views of a type under root, in tree order. */
  private static <T extends View> List<T> shown(View root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // Walks depth-first with each parent before its children. It recurses even below hidden views,
    // but a view is added only when isShown is true, which needs every ancestor visible as well.
    if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
    }
    return found;
  }

  private static TextView text(View root, String text) {
    // Returns the first shown TextView, in tree order, whose text is exactly equal, or null.
    for (TextView view : shown(root, TextView.class)) if (view.getText().toString().equals(text)) return view;
    return null;
  }

  /** Taps the shown text under root, through the nearest view that takes clicks. */
  private static void tap(View root, String text) {
    View view = text(root, text);
    assertNotNull("no " + text, view);
    while (!view.isClickable()) view = (View) view.getParent();
    view.performClick();
    idle();
  }

  private void login() throws Exception {
    // Fills the operation's public fields and hands it to OperationHandler itself, so no login
    // form is used. Other tests treat "alice" as user "u1" on the server.
    AuthenticateUserWithUsernameOrEmail login = new AuthenticateUserWithUsernameOrEmail();
    login.usernameOrEmail = "alice";
    login.password = "alice-pass";
    OperationHandler.getInstance().sendOperation(login);
    await("alice logged in", () -> Session.getInstance().has(Session.Entity.Type.USER));
  }

  // ---- the bar and its screens

  @Test
  public void barSettingsChangeWhatTheLayerShowsAndHits() throws Exception {
    startGame("game1", "key-game1");
    View handle = handle();
    // Hitting the handle's centre must succeed, while x = 5 at the handle's height must not,
    // because the default bar sits in the right half of the layer.
    int layerWidth = Layer.getInstance().getWidth();
    assertTrue(hitsAt(handle));
    assertTrue(handle.getLeft() + bar().getLeft() > layerWidth / 2);
    assertFalse(peldelix.hitsLayer(5, handle.getTop() + 5));

    // Once the bar is on the left, it starts at x = 0 and the same point 5 px in from the left
    // edge now hits.
    peldelix.setSocialBarPosition(Peldelix.POSITION_LEFT);
    idle();
    assertTrue(bar().getLeft() == 0 && hitsAt(handle));
    assertTrue(peldelix.hitsLayer(5, handle.getTop() + 5));

    // An offset of 100 gives a handle top of 96, while 30 gives exactly 30. With the handle back
    // at 30, y = 100 at the left edge is expected to miss it.
    peldelix.setSocialBarHandleOffset(100f);
    idle();
    assertEquals(96, handle.getTop());
    assertTrue(hitsAt(handle));
    peldelix.setSocialBarHandleOffset(30);
    idle();
    assertEquals(30, handle.getTop());
    assertFalse(peldelix.hitsLayer(5, 100));

    // The colour is read straight back from the paint of the handle image's ShapeDrawable
    // background, with no idle in between.
    peldelix.setSocialBarHandleColor(0xFF00FF00);
    ImageView image = (ImageView) field(bar(), SlidingScreen.class, "handleImage");
    assertEquals(0xFF00FF00, ((ShapeDrawable) image.getBackground()).getPaint().getColor());

    // With HANDLE_VISIBLE_WHEN_OPEN, the handle is hit while the bar is open. After closing, it is
    // neither shown nor hit. Closing is awaited rather than idled once.
    peldelix.openSocialBar();
    idle();
    View screen = (View) field(bar(), SlidingScreen.class, "screen");
    assertTrue(screen.isShown() && hitsAt(screen));
    peldelix.setSocialBarHandleVisibility(Peldelix.HANDLE_VISIBLE_WHEN_OPEN);
    idle();
    assertTrue(hitsAt(handle));
    peldelix.closeSocialBar();
    await("the bar closed", () -> !screen.isShown());
    assertFalse(handle.isShown());
    assertFalse(peldelix.hitsLayer(5, 35));

    // With visibility set back to HANDLE_VISIBLE and the default position, the handle returns to
    // the right half.
    peldelix.setSocialBarHandleVisibility(Peldelix.HANDLE_VISIBLE);
    peldelix.setSocialBarPosition(Peldelix.POSITION_DEFAULT);
    idle();
    assertTrue(handle.getLeft() + bar().getLeft() > layerWidth / 2 && hitsAt(handle));

    // Disabling removes the SlidingScreen from the layer, so the point where the handle was stops
    // hitting. After re-enabling, the handle has to be looked up again through handle().
    peldelix.setSocialBarEnabled(false);
    idle();
    assertEquals(null, bar());
    assertFalse(peldelix.hitsLayer(layerWidth - 5, 35));
    peldelix.setSocialBarEnabled(true);
    idle();
    assertTrue(hitsAt(handle()));
  }

  @Test
  public void theGamesStateListenerHearsTheNewStateThenThePreviousOne() throws Exception {
    startGame("game1", "key-game1");
    final List<int[]> heard = new ArrayList<int[]>();
    // Each call stores the pair in the order {newState, prevState}.
    peldelix.setOnLayerStateChangedListener((newState, prevState) -> heard.add(new int[] {newState, prevState}));
    // The bar built again, with its Activity screen, leaves the game's listener in place.
    peldelix.setSocialBarEnabled(false);
    peldelix.setSocialBarEnabled(true);

    peldelix.openSocialBar();
    // Both transitions are awaited by count: one record for opening, then one for closing.
    await("the open state", () -> heard.size() == 1);
    peldelix.closeSocialBar();
    await("the closed state", () -> heard.size() == 2);

    assertEquals(Peldelix.LAYER_STATE_SLIDING_WINDOW, heard.get(0)[0]);
    assertEquals(Peldelix.LAYER_STATE_MINIMAL, heard.get(0)[1]);
    assertEquals(Peldelix.LAYER_STATE_MINIMAL, heard.get(1)[0]);
    assertEquals(Peldelix.LAYER_STATE_SLIDING_WINDOW, heard.get(1)[1]);
  }

  @Test
  public void theOpenBarShowsTheNoInternetStripWhileConnectivityIsLost() throws Exception {
    startGame("game1", "key-game1");
    peldelix.openSocialBar();
    View screen = (View) field(bar(), SlidingScreen.class, "screen");
    // The strip's text is taken from StringsResource under this key, so the test does not depend
    // on its wording.
    String noInternet = StringsResource.getInstance().get("SocialBarNoInternetConnectionButton");
    await("the bar open", () -> screen.isShown());
    assertNull(text(screen, noInternet));

    // connectivity already idles, so the strip appearing and disappearing is checked with no
    // await.
    connectivity(false);
    assertTrue(onScreen(text(screen, noInternet), screen));
    connectivity(true);
    assertNull(text(screen, noInternet));
  }

  @Test
  public void theHandleOpensTheMenuWhoseRowsOpenTheirScreens() throws Exception {
    startGame("game1", "key-game1");
    SlidingScreen bar = bar();
    // menu is a private field of Screen, read here on the SlidingScreen instance.
    final Menu menu = (Menu) field(bar, Screen.class, "menu");
    handle().performClick();
    idle();
    assertTrue(menu.isShown());
    // Logged out, the menu shows exactly one LoginHeader. After login it shows none and lists
    // alice instead.
    assertEquals(1, shown(menu, LoginHeader.class).size());

    tap(menu, "Leaderboards");
    await("the leaderboards", () -> top(bar) instanceof Leaderboards && !menu.isShown());
    await("a leaderboard row", () -> text(top(bar), "High Score") != null);
    tap(top(bar), "High Score");
    assertTrue(top(bar) instanceof Leaderboard);
    tap(bar, "\u2039");
    assertTrue(top(bar) instanceof Leaderboards);

    login();
    tap(bar, "\u2261");
    await("alice in the menu", () -> menu.isShown() && text(menu, "alice") != null);
    assertTrue(shown(menu, LoginHeader.class).isEmpty());
    tap(menu, "Achievements");
    await("the achievements", () -> top(bar) instanceof Achievements && !menu.isShown());
    tap(bar, "\u2261");
    tap(menu, "Settings");
    assertTrue(top(bar) instanceof Settings);
    tap(bar, "\u2261");
    tap(menu, "Activity");
    assertTrue(top(bar) instanceof Discussions);
    tap(bar, "\u2261");
    tap(menu, "alice");
    assertTrue(top(bar) instanceof UserProfile);
  }

  @Test
  public void theNotificationsPanelListsMarksReadAndOpensTheDiscussion() throws Exception {
    startGame("game1", "key-game1");
    // postActivity returns the new post's id, and bob's comment targets it, which gives alice a
    // notification about a comment on her activity.
    String post = server.postActivity("u1", "game1", "alice posts");
    server.postActivity("u2", post, "bob comments");
    login();
    ImageView indicator = (ImageView) field(bar(), SlidingScreen.class, "handleIndicator");
    View mark = (View) field(bar(), Screen.class, "unreadMark");
    // Two unread marks, the handle's indicator and the screen's mark, must both become visible;
    // opening the panel must hide both.
    await("the unread marks", () -> indicator.getVisibility() == View.VISIBLE && mark.getVisibility() == View.VISIBLE);
    assertNotNull(((BitmapDrawable) indicator.getDrawable()).getBitmap());

    handle().performClick();
    tap(bar(), "\u2709");
    Notifications panel = (Notifications) field(bar(), Screen.class, "notifications");
    assertFalse(indicator.isShown() || mark.isShown());
    ListView list = shown(panel, ListView.class).get(0);
    await("the notifications", () -> list.getChildCount() > 0);
    View row = list.getChildAt(0);
    assertNotNull(text(row, "bob commented on your activity, say something back!"));

    // unread is read before the click, so opening the row must lower the count by exactly one.
    // After that, a Discussion replaces the panel.
    int unread = server.getUnreadNotificationCount("u1");
    row.performClick();
    await("the notification read", () -> server.getUnreadNotificationCount("u1") == unread - 1);
    await("the discussion", () -> top(bar()) instanceof Discussion && !panel.isShown());
  }

  @Test
  public void leaderboardsListTheBoardsAndAPageShowsScoresMyRankAndFollow() throws Exception {
    startGame("game1", "key-game1");
    login();
    // The scores map is read only after alice's score arrives, so the ranks computed from it
    // include her 40 points. Users are keyed as "u1" for alice and "u2" for bob.
    peldelix.submitScore("distance", 40, false);
    await("alice's score", () -> server.getScores("game1", "distance").containsKey("u1"));
    Map<String, Integer> scores = server.getScores("game1", "distance");

    peldelix.showLeaderboards();
    View menu = (View) field(bar(), Screen.class, "menu");
    await("the boards", () -> top(bar()) instanceof Leaderboards && text(top(bar()), "Longest Flight") != null && !menu.isShown());
    for (ImageView icon : shown(top(bar()), ImageView.class)) assertNotNull(icon.getDrawable());
    // Every shown icon must have a drawable, and there must be exactly two of them.
    assertEquals(2, shown(top(bar()), ImageView.class).size());
    tap(top(bar()), "Longest Flight");
    Leaderboard page = (Leaderboard) top(bar());
    // The page must show one Score row for each entry in the server's map, with the MyScore row
    // inside the page's visible area.
    await("the world scores", () -> shown(page, Score.class).size() == scores.size());
    assertEquals("Longest Flight", page.getTitle());
    MyScore mine = shown(page, MyScore.class).get(0);
    await("my name and avatar", () -> text(mine, "alice") != null && shown(mine, ImageView.class).get(0).getDrawable() != null);
    assertTrue(onScreen(mine, page));
    assertNotNull(text(mine, "Rank " + rank(scores, "u1")));
    assertNotNull(text(mine, "Points " + scores.get("u1")));
    Score bob = row(page, "bob");
    assertNotNull(text(bob, rank(scores, "u2") + "."));
    // A user's own row keeps its follow control hidden.
    assertFalse(row(page, "alice").follow.isShown());

    // The server lives across tests, so a follow made earlier may still exist. Removing it first
    // means the "Follow" tap always starts from not following.
    if (server.isFollowing("u1", "u2")) {
      tap(bob, "Following");
      await("bob unfollowed", () -> !server.isFollowing("u1", "u2") && text(bob, "Follow") != null);
    }
    tap(bob, "Follow");
    await("bob followed", () -> server.isFollowing("u1", "u2") && text(bob, "Following") != null);
    // The "Following" tab must list bob but not alice, and bob's row there hides its follow
    // control.
    tap(page, "Following");
    await("bob in the following tab", () -> row(page, "bob") != null && row(page, "alice") == null);
    assertFalse(row(page, "bob").follow.isShown());

    // showLeaderboard with a board id opens that board directly, and its page must come within the
    // bar's visible screen area.
    peldelix.showLeaderboard("highscore");
    View screen = (View) field(bar(), SlidingScreen.class, "screen");
    await("the High Score page on screen", () -> top(bar()) instanceof Leaderboard && "High Score".equals(((Leaderboard) top(bar())).getTitle())
        && !shown(top(bar()), Score.class).isEmpty() && onScreen(top(bar()), screen));
  }

  /** Whether some of the view shows within the area's part of the screen. */
  private static boolean onScreen(View view, View area) {
    // getGlobalVisibleRect returns false when nothing of the view is visible. The view's visible
    // rectangle must lie wholly inside the area's, so a view only partly inside fails.
    Rect shows = new Rect(), within = new Rect();
    return view.isShown() && view.getGlobalVisibleRect(shows) && area.getGlobalVisibleRect(within) && within.contains(shows);
  }

  private static int rank(Map<String, Integer> scores, String user) {
    int rank = 1;
    // The rank is one plus the number of scores strictly above the user's, so ties share a rank.
    // For example, {u1: 40, u2: 55, u3: 40} gives u1 rank 2. The user must be in the map, or
    // unboxing throws.
    for (int score : scores.values()) if (score > scores.get(user)) rank++;
    return rank;
  }

  private static Score row(View page, String name) {
    // Returns the first shown Score row that holds a TextView with exactly this text, or null.
    for (Score row : shown(page, Score.class)) if (text(row, name) != null) return row;
    return null;
  }

  @Test
  public void achievementsShowNameDescriptionBadgeAndLockedOnes() throws Exception {
    startGame("game1", "key-game1");
    peldelix.showAchievements();
    // Logged out, both achievements are listed under a LoginHeader, and each row's first shown
    // TextView is at alpha 0.5.
    await("the achievements", () -> top(bar()) instanceof Achievements && shown(top(bar()), Achievement.class).size() == 2);
    assertEquals(1, shown(top(bar()), LoginHeader.class).size());
    for (Achievement row : shown(top(bar()), Achievement.class)) assertEquals(0.5f, shown(row, TextView.class).get(0).getAlpha(), 0);
    tap(bar(), "\u2039");
    // The count is taken before login, so the later comparison measures only the reads made while
    // logged in.
    int reads = server.getRequestCount("read", "games/game1/achievements");

    login();
    // Progress above zero for "first-flight" marks it awarded, so its name must then be fully
    // opaque. Coin Collector is opaque only at progress 100 or more.
    peldelix.awardAchievement("first-flight", false);
    await("first flight awarded", () -> server.getAchievementProgress("game1", "first-flight", "u1") > 0);
    peldelix.showAchievements();
    await("alice's achievements", () -> shown(top(bar()), Achievement.class).size() == 2 && shown(top(bar()), LoginHeader.class).isEmpty());
    Achievement first = shown(top(bar()), Achievement.class).get(0), coins = shown(top(bar()), Achievement.class).get(1);
    assertNotNull(text(first, "First Flight"));
    assertNotNull(text(first, "Finish your first flight"));
    assertNotNull(text(coins, "Coin Collector"));
    assertEquals(1f, text(first, "First Flight").getAlpha(), 0);
    assertEquals(server.getAchievementProgress("game1", "coin-collector", "u1") >= 100 ? 1f : 0.5f, text(coins, "Coin Collector").getAlpha(), 0);
    await("the badges", () -> shown(first, ImageView.class).get(0).getDrawable() != null && shown(coins, ImageView.class).get(0).getDrawable() != null);
    // The count is awaited to reach at least two more reads, then asserted equal, so any extra
    // read made by then fails the test.
    await("the reads for the cache and the shown screen", () -> server.getRequestCount("read", "games/game1/achievements") >= reads + 2);
    assertEquals("read for the cache and the shown screen alone", reads + 2, server.getRequestCount("read", "games/game1/achievements"));

    // With no connection, a new Achievements view, not the earlier one, must still list both rows.
    View online = top(bar());
    connectivity(false);
    peldelix.showAchievements();
    await("the achievements kept from the last reply", () -> top(bar()) != online && shown(top(bar()), Achievement.class).size() == 2);
  }

  @Test
  public void aBarWithoutAMenuLaysOutAndTakesATouch() throws Exception {
    startGame("game1", "key-game1");
    // This bar is built with null as its second argument and added to the layer directly. Once
    // opened, its screen must be laid out with a non-zero width.
    SlidingScreen bar = new SlidingScreen(activity, null);
    bar.setPosition(SlidingScreen.POSITION_RIGHT);
    Layer.getInstance().addSlidingScreen(bar);
    bar.open();
    idle();
    View screen = (View) field(bar, SlidingScreen.class, "screen");
    assertTrue(screen.getWidth() > 0);
    // Down time and event time are both now. A true return means the screen takes the touch at (5,
    // 5).
    long t = SystemClock.uptimeMillis();
    assertTrue(screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
  }
}
