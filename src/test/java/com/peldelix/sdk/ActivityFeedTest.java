/*
 * Drives the social bar's activity feed end to end under Robolectric. Each test starts a game,
 * optionally logs a user in through the operation handler, opens screens by tapping views as a
 * player would, and then polls with await until the server or the views reach the expected state.
 * The helpers walk the visible view tree to find widgets by type and text, and read the top of the
 * social bar's private content-view stack by reflection. They also build touch events to tap
 * buttons or pull lists. Tests seed activities with a unique prefix so their rows can be told
 * apart from rows already on the same game.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelix.sdk.UI.ContentView;
import com.peldelix.sdk.UI.FloatingScreen;
import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.Screen;
import com.peldelix.sdk.UI.components.CommentList;
import com.peldelix.sdk.UI.components.Discussion;
import com.peldelix.sdk.UI.components.EmptyView;
import com.peldelix.sdk.UI.components.Follow;
import com.peldelix.sdk.UI.components.Like;
import com.peldelix.sdk.UI.components.MenuRow;
import com.peldelix.sdk.UI.components.RoundedButton;
import com.peldelix.sdk.UI.components.SegmentedButton;
import com.peldelix.sdk.UI.content.Authenticate;
import com.peldelix.sdk.UI.content.Discussions;
import com.peldelix.sdk.UI.content.UserProfile;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import com.peldelix.sdk.resources.Entity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The activity feed in the social bar, through its screens, against the stand-in. */
public class ActivityFeedTest extends SdkTestCase {

  // ---- helpers

  private static void logIn(String name, String password) throws Exception {
    // Builds the same operation the log-in screen sends, then polls until the session holds a user
    // entity instead of assuming it is set when sendOperation returns.
    AuthenticateUserWithUsernameOrEmail login = new AuthenticateUserWithUsernameOrEmail();
    login.usernameOrEmail = name;
    login.password = password;
    OperationHandler.getInstance().sendOperation(login);
    await("the user logged in", () -> Session.getInstance().has(Session.Entity.Type.USER));
  }

  /** The shown views of a type under root. */
  static <T extends View> List<T> find(View root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    // A root that is not VISIBLE cuts off its whole subtree, so a visible child of a hidden parent
    // is never returned; matches come in depth-first pre-order.
    if (root.getVisibility() != View.VISIBLE) return found;
    if (type.isInstance(root)) found.add(type.cast(root));
    // The instanceof check in the loop condition gives leaves zero iterations, so the cast to
    // ViewGroup is reached only for groups.
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      found.addAll(find(((ViewGroup) root).getChildAt(i), type));
    }
    return found;
  }

  /** The shown view of a type with this text, or with this label under a count. */
  static <T extends TextView> T find(View root, Class<T> type, String text) {
    for (T view : find(root, type)) {
      String shown = view.getText().toString();
      // The endsWith branch matches buttons that show a count, a newline and a label, e.g.
      // "12\nFollowers" matches "Followers"; the first match in traversal order wins.
      if (shown.equals(text) || shown.endsWith("\n" + text)) return view;
    }
    throw new AssertionError("no " + type.getSimpleName() + " \"" + text + "\"");
  }

  static void tap(View view) {
    // performClick only runs the listener; idle() then runs whatever it posted to the main looper,
    // so the caller sees the result.
    view.performClick();
    idle();
  }

  /** The content view on top of the social bar's stack. */
  static ContentView top() throws Exception {
    // contentViews is private, so it is read by reflection; the last element is the view pushed
    // most recently, and an empty stack makes get(-1) throw.
    Field views = Screen.class.getDeclaredField("contentViews");
    views.setAccessible(true);
    List<?> stack = (List<?>) views.get(StartTest.socialBarOf(Layer.getInstance()));
    return (ContentView) stack.get(stack.size() - 1);
  }

  /** Opens the social bar with its handle, the menu, and the Activity row, as a player does. */
  private static Discussions openActivity() throws Exception {
    // Each tap idles, so the menu button exists when it is searched for and the menu rows exist
    // when they are scanned.
    tap(StartTest.handleOf(StartTest.socialBarOf(Layer.getInstance())));
    tap(find(Layer.getInstance(), TextView.class, "\u2261"));
    // Every visible row whose child with id 101 reads "Activity" is tapped; if none matches, top()
    // stays on the previous screen and the cast below throws.
    for (MenuRow row : find(Layer.getInstance(), MenuRow.class)) {
      if (((TextView) row.findViewById(101)).getText().toString().equals("Activity")) tap(row);
    }
    return (Discussions) top();
  }

  /** The discussions' texts in the list of the tab shown, top first. */
  static List<String> texts(View screen) {
    List<String> texts = new ArrayList<String>();
    // Lists of hidden tabs are skipped by find, and adapter items that are not Entity are left
    // out, so positions count discussions only.
    for (ListView list : find(screen, com.peldelix.sdk.UI.components.Discussions.class)) {
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
        Object item = list.getAdapter().getItem(i);
        if (item instanceof Entity) texts.add(((Entity) item).getActivityBasic().getText());
      }
    }
    return texts;
  }

  /** Waits until the list of the tab shown has this text at this position. */
  static void awaitText(final View screen, final int position, final String text) throws Exception {
    // The size check comes first so get() cannot throw while the list is still short; waiting for
    // position 16 needs at least 17 texts.
    await(text + " at " + position, () -> texts(screen).size() > position && texts(screen).get(position).equals(text));
  }

  /** The row (a discussion or comment) shown under root with this text, once it shows. */
  static Discussion row(final View root, final String text) throws Exception {
    // A one-element array lets the lambda hand out its result, since a captured local must be
    // effectively final; if several rows share the text, the last one found wins.
    final Discussion[] row = new Discussion[1];
    await("the row " + text, () -> {
      for (Discussion r : find(root, Discussion.class)) {
        if (((TextView) r.findViewById(Discussion.CONTENT_ID)).getText().toString().equals(text)) row[0] = r;
      }
      return row[0] != null;
    });
    return row[0];
  }

  /** The count a Like shows. */
  static String count(View like) {
    // The first visible TextView inside the Like is taken as its count.
    return find(like, TextView.class).get(0).getText().toString();
  }

  /** Types into the screen's input and taps Post with a finger. */
  static void post(View screen, String text) {
    find(screen, EditText.class).get(0).setText(text);
    // Tapping with touch events rather than performClick makes the button's touch handling run;
    // equal y values make this a tap at y = 5.
    drag(find(screen, RoundedButton.class, "Post"), 5, 5);
  }

  /** A finger dragged over a view from y0 to y1 (view coordinates), in a few moves; a tap when y0 == y1. */
  static void drag(View view, float y0, float y1) {
    // All events share downTime t; moves land at t+20 to t+80 and the up at t+100. From y0 = 10 to
    // y1 = 490 the moves pass 130, 250, 370 and 490, at the view's horizontal centre.
    long t = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
    for (int i = 1; i <= 4; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    idle();
  }

  private static String[] seed(String owner, String target, String prefix, int count) {
    String[] guids = new String[count];
    // Texts run prefix+0 to prefix+(count-1) in posting order; a target that is another activity's
    // guid makes these comments on it, as the test at the start of the feed tests does.
    for (int i = 0; i < count; i++) guids[i] = server.postActivity(owner, target, prefix + i);
    return guids;
  }

  private static String unique(String what) {
    // The trailing dash keeps the index that seed appends apart from the digits of the time.
    return what + System.nanoTime() + "-";
  }

  // ---- the feed

  @Test
  public void theActivityScreenListsItsTabsAndPullsNewerAndOlderPages() throws Exception {
    final String tag = unique("page");
    String[] seeded = seed("u2", "game2", tag, 17);
    // Two comments by u1 on the fourth post give it the activity the Trending check at the end
    // relies on.
    seed("u1", seeded[3], tag + "c", 2);
    startGame("game2", "key-game2");
    logIn("alice", "alice-pass");
    final Discussions screen = openActivity();

    awaitText(screen, 0, tag + 16);
    // The first page holds 15 of the 17 posts, newest first: tag16 at 0 down to tag2 at 14.
    assertEquals(15, texts(screen).size());
    assertEquals(tag + 2, texts(screen).get(14));
    ListView all = find(screen, com.peldelix.sdk.UI.components.Discussions.class).get(0);
    // Jumping to the last row first makes the upward drag pull past the end of the list, which
    // loads the older page: 17 texts, with tag0 at 16.
    all.setSelection(all.getCount() - 1);
    idle();
    drag(all, all.getHeight() - 10, 10);
    awaitText(screen, 16, tag + 0);
    // Back at the top, a downward drag asks for newer items; the new post is made after the list
    // loaded, so only this pull can bring it in at 0, pushing tag16 to 1.
    all.setSelection(0);
    idle();
    server.postActivity("u1", "game2", tag + "new");
    drag(all, 10, all.getHeight() - 10);
    awaitText(screen, 0, tag + "new");
    assertEquals(tag + 16, texts(screen).get(1));

    // The "You" tab keeps the post by u1, the logged-in user here, and drops u2's tag16.
    tap(find(screen, SegmentedButton.class, "You"));
    awaitText(screen, 0, tag + "new");
    assertFalse(texts(screen).contains(tag + 16));

    tap(find(screen, SegmentedButton.class, "Trending"));
    await("the trending list", () -> texts(screen).contains(tag + 3));
    int cold = texts(screen).indexOf(tag + 16);
    // tag16 may be missing from Trending, but if it is listed, the commented tag3 must rank above
    // it.
    assertTrue(cold < 0 || texts(screen).indexOf(tag + 3) < cold);
  }

  @Test
  public void withNoActivityTheEmptyViewShows() throws Exception {
    startGame("game3", "key-game3");
    Discussions screen = openActivity();
    // With no activities, the empty view shows and the list is not visible; find with a text
    // throws if the message is absent.
    await("the empty view", () -> !find(screen, EmptyView.class).isEmpty());
    assertTrue(find(screen, com.peldelix.sdk.UI.components.Discussions.class).isEmpty());
    find(screen, TextView.class, "Missing in Action");
  }

  @Test
  public void aPostAsksToLogInFirstThenShowsOnTopAndAnEmptyOneIsRefused() throws Exception {
    final String text = unique("post");
    startGame("game2", "key-game2");
    Discussions screen = openActivity();
    RoundedButton postButton = find(screen, RoundedButton.class, "Post");
    int posts = server.getRequestCount("create", "activities");
    // With an empty input, a tap leaves the Post button disabled.
    drag(postButton, 5, 5);
    assertFalse(postButton.isEnabled());
    // The keyboard's send action must not open the log-in screen or send a create request either,
    // as the unchanged count checks.
    find(screen, EditText.class).get(0).onEditorAction(EditorInfo.IME_ACTION_SEND);
    idle();
    assertTrue(find(Layer.getInstance(), Authenticate.class).isEmpty());
    assertEquals(posts, server.getRequestCount("create", "activities"));

    post(screen, text);
    // With text but no user, the post opens the log-in screen and is held back from the server.
    await("the log-in screen", () -> !find(Layer.getInstance(), Authenticate.class).isEmpty());
    assertFalse(server.getActivityTexts("game2").contains(text));
    logIn("alice", "alice-pass");
    // Closing the floating log-in screen after logging in returns to the feed, where the held post
    // must then appear on top.
    tap(find(find(Layer.getInstance(), FloatingScreen.class).get(0), TextView.class, "\u00d7"));
    awaitText(screen, 0, text);
    // The server's list ends with its newest text, and the input is cleared after a successful
    // post.
    assertEquals(text, last(server.getActivityTexts("game2")));
    assertEquals("", find(screen, EditText.class).get(0).getText().toString());
  }

  @Test
  public void aPostIsNotSentWhileTheSessionHasNoGame() throws Exception {
    // Sets up by hand instead of using startGame, so the game is authenticated with a key other
    // than "key-game2", the one the other tests use; a logged-in user's post must then send no
    // create request.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout layout = new FrameLayout(activity);
    activity.setContentView(layout);
    peldelix = Peldelix.getInstance(activity);
    peldelix.authenticateGame("game2", "not-the-key");
    peldelix.addLayerTo(layout);
    peldelix.onResume();
    logIn("alice", "alice-pass");
    Discussions screen = openActivity();
    int posts = server.getRequestCount("create", "activities");
    post(screen, unique("nogame"));
    assertEquals(posts, server.getRequestCount("create", "activities"));
  }

  @Test
  public void aDiscussionShowsItsCommentsOlderOnesOnLoadMoreAndTakesANewOne() throws Exception {
    String tag = unique("thread");
    String discussion = server.postActivity("u2", "game2", tag);
    seed("u2", discussion, tag + "c", 7);
    startGame("game2", "key-game2");
    logIn("alice", "alice-pass");
    tap(row(openActivity(), tag));
    View thread = top();
    final CommentList comments = find(thread, CommentList.class).get(0);

    // getCount includes the discussion row at 0, so 6 means the discussion plus the five latest
    // comments, c2 to c6 at positions 1 to 5.
    await("the latest comments", () -> comments.getCount() == 6);
    assertEquals(tag + "c2", comment(comments, 1));
    assertEquals(tag + "c6", comment(comments, 5));
    tap(find(thread, TextView.class, "See older comments..."));
    // After loading more, 8 means the discussion plus all seven comments, so c0 is at 1 and c2
    // moves to 3.
    await("the older comments", () -> comments.getCount() == 8);
    assertEquals(tag + "c0", comment(comments, 1));
    assertEquals(tag + "c2", comment(comments, 3));
    await("the spinner gone", () -> row(thread, tag).findViewById(Discussion.PROGRESSBAR_ID).getVisibility() != View.VISIBLE);
    // Builds the header fresh and again reusing a comment row's view; equal footer padding and
    // colour mean the adapter resets the footer styling when a comment's view is recycled for the
    // header.
    View header = comments.getAdapter().getView(0, null, comments);
    View reused = comments.getAdapter().getView(0, comments.getAdapter().getView(1, null, comments), comments);
    assertEquals(header.findViewById(Discussion.FOOTER_ID).getPaddingLeft(), reused.findViewById(Discussion.FOOTER_ID).getPaddingLeft());
    assertEquals(((ColorDrawable) header.findViewById(Discussion.FOOTER_ID).getBackground()).getColor(),
        ((ColorDrawable) reused.findViewById(Discussion.FOOTER_ID).getBackground()).getColor());

    post(thread, tag + "mine");
    // The new comment is appended last: 9 items, at position 8.
    await("my comment", () -> comments.getCount() == 9);
    assertEquals(tag + "mine", comment(comments, 8));
    assertEquals(tag + "mine", last(server.getActivityTexts(discussion)));
  }

  @Test
  public void aLikeFlipsAtOnceReachesTheServerAndFlipsBackOnFailure() throws Exception {
    String tag = unique("like");
    final String guid = server.postActivity("u2", "game2", tag);
    startGame("game2", "key-game2");
    Discussions screen = openActivity();
    // No user is logged in for the first part, and the device is offline.
    final Like like = (Like) row(screen, tag).findViewById(Discussion.HI5_ID);

    connectivity(false);
    // performClick without idle, so the count is read before any posted work runs: the flip to "1"
    // is immediate.
    like.performClick();
    assertEquals("1", count(like));
    await("the refused like flipped back", () -> count(like).equals("0"));
    // The refusal flips the count back to "0" and is reported in an alert dialog.
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

    connectivity(true);
    logIn("alice", "alice-pass");
    tap(like);
    // The count is already "1" when tap returns; the server side is awaited separately, and a
    // second tap takes the like back.
    assertEquals("1", count(like));
    await("the like on the server", () -> server.getLikes(guid).contains("u1"));
    tap(like);
    assertEquals("0", count(like));
    await("the like taken back", () -> server.getLikes(guid).isEmpty());
  }

  @Test
  public void aFollowFlipsAtOnceAndTheFollowerCountsFollow() throws Exception {
    String tag = unique("follow");
    String discussion = server.postActivity("u2", "game2", tag);
    server.postActivity("u1", discussion, tag + "mine");
    startGame("game2", "key-game2");
    logIn("alice", "alice-pass");
    tap(row(openActivity(), tag));
    View thread = top();
    final Follow bob = (Follow) row(thread, tag).findViewById(Discussion.FOLLOW_ID);
    // The starting state is read from the server, so the test expects the opposite label and count
    // either way.
    final boolean following = server.isFollowing("u1", "u2");
    int followers = followers(row(thread, tag));
    assertEquals(following ? "Following" : "Follow", bob.getText().toString());

    tap(bob);
    assertEquals(following ? "Follow" : "Following", bob.getText().toString());
    await("the follow on the server", () -> server.isFollowing("u1", "u2") != following);
    // Worked example: not following with 3 followers before the tap expects 4 after it; following
    // with 3 expects 2.
    assertEquals(followers + (following ? -1 : 1), followers(row(thread, tag)));

    final Follow me = (Follow) row(thread, tag + "mine").findViewById(Discussion.FOLLOW_ID);
    // Following oneself: the label flips to "Following" at once, with no idle, then flips back to
    // "Follow" when refused.
    me.performClick();
    assertEquals("Following", me.getText().toString());
    await("the refused follow flipped back", () -> me.getText().toString().equals("Follow"));
  }

  /** Opens the profile from the row's avatar, reads its followers and goes back. */
  private static int followers(Discussion row) throws Exception {
    tap(row.findViewById(Discussion.AVATAR_ID));
    String counter = find(top(), TextView.class, "Followers").getText().toString();
    tap(find(Layer.getInstance(), TextView.class, "\u2039"));
    // Parses the digits before the newline, e.g. "12\nFollowers" gives 12; a text with no newline
    // makes substring(0, -1) throw.
    return Integer.parseInt(counter.substring(0, counter.indexOf('\n')));
  }

  @Test
  public void anAvatarOpensTheUsersProfile() throws Exception {
    String tag = unique("profile");
    server.postActivity("u2", "game2", tag);
    startGame("game2", "key-game2");
    Discussions screen = openActivity();

    tap(row(screen, tag).findViewById(Discussion.AVATAR_ID));
    final View profile = top();
    assertTrue(profile instanceof UserProfile);
    // The profile must show the poster's name and both counters.
    find(profile, TextView.class, "bob");
    find(profile, TextView.class, "Followers");
    find(profile, TextView.class, "Following");
    final ImageView avatar = find(profile, ImageView.class).get(0);
    // Expected pixel: opaque alpha with the low 24 bits of the string's hashCode as the colour.
    final int served = 0xff000000 | ("user-u2".hashCode() & 0xffffff);
    await("bob's avatar", () -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1) == served);
  }

  @Test
  public void theActivityScreenTheBarOpensWithLoadsOnItsAutoRefresh() throws Exception {
    String tag = unique("first");
    server.postActivity("u2", "game2", tag);
    startGame("game2", "key-game2");
    // Only the handle is tapped, so the screen is whichever one the bar opens with.
    tap(StartTest.handleOf(StartTest.socialBarOf(Layer.getInstance())));
    View screen = top();

    // Advances the main looper's clock by 30 seconds, so delayed work such as the auto refresh
    // runs without a pull.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    awaitText(screen, 0, tag);
  }

  static String comment(CommentList list, int position) {
    // Builds the row with no view to reuse, so the text comes from the adapter's data for that
    // position alone.
    View row = list.getAdapter().getView(position, null, list);
    return ((TextView) row.findViewById(Discussion.CONTENT_ID)).getText().toString();
  }

  static String last(List<String> list) {
    // Throws on an empty list.
    return list.get(list.size() - 1);
  }
}
