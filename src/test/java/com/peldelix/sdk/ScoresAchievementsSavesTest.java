/*
 * Tests the game-facing calls for scores, achievements and saves against the server's game4. Each
 * test starts the game, calls the public Peldelix methods, and checks the banner on the layer, the
 * rows in the operation queue and the values the server finally holds. Operations made with no
 * user or while offline wait in the queue until logIn or connectivity(true), so most checks poll
 * through awaitValue rather than read at once. The notification manager's pending queue is private
 * and read by reflection.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.content.Achievements;
import com.peldelix.sdk.UI.notification.Notification;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operation.Queue;
import com.peldelix.sdk.operation.QueueableOperation;
import com.peldelix.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import com.peldelix.sdk.operations.GetLeaderboard;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Scores, achievements and saves from the game's calls, with and without a user, online and
 * offline, against the stand-in's game4 (used by no other test).
 */
public class ScoresAchievementsSavesTest extends SdkTestCase {

  /** Frames only as the main looper is idled: an unpaused one jumps the clock to a banner's end. */
  @Before
  public void pauseChoreographer() {
    ShadowChoreographer.setPaused(true);
  }

  /** Logs alice in as the log-in screen does. */
  private void logIn() throws Exception {
    AuthenticateUserWithUsernameOrEmail login = new AuthenticateUserWithUsernameOrEmail();
    login.usernameOrEmail = "alice";
    login.password = "alice-pass";
    OperationHandler.getInstance().sendOperation(login);
    // Polls until the session holds a user entity instead of assuming it is set when sendOperation
    // returns.
    await("alice logged in", new Callable<Boolean>() {
      public Boolean call() {
        return Session.getInstance().has(Session.Entity.Type.USER);
      }
    });
  }

  /** The first view of a type under root, or null. */
  private static <T extends View> T find(View root, Class<T> type) {
    // Depth-first, returning root itself when it matches; unlike the feed tests' find, visibility
    // is ignored.
    if (type.isInstance(root)) return type.cast(root);
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      T found = find(((ViewGroup) root).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  private static String text(View view) {
    // Each TextView's text is followed by "|", and other leaves add nothing: a banner with "New
    // score saved!" and "42" gives "New score saved!|42|".
    if (view instanceof TextView) return ((TextView) view).getText() + "|";
    String text = "";
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      text += text(((ViewGroup) view).getChildAt(i));
    }
    return text;
  }

  private Notification awaitBanner() throws Exception {
    await("a banner", new Callable<Boolean>() {
      public Boolean call() {
        return find(Layer.getInstance(), Notification.class) != null;
      }
    });
    // Returns the first banner in the tree after the wait; it is searched again, so a later banner
    // could be the one returned.
    return find(Layer.getInstance(), Notification.class);
  }

  private static int pendingBanners() throws Exception {
    Field queue = NotificationManager.class.getDeclaredField("queue");
    queue.setAccessible(true);
    // Counts banners waiting behind the one shown.
    return ((Collection<?>) queue.get(NotificationManager.getInstance())).size();
  }

  private static int queued(int... types) {
    int count = 0;
    for (int type : types) {
      // One query per operation type, summed; each cursor is closed once counted.
      Cursor rows = Queue.getInstance().query(type);
      count += rows.getCount();
      rows.close();
    }
    return count;
  }

  private static void awaitValue(String what, final Callable<Object> value, final Object expected) throws Exception {
    await(what, new Callable<Boolean>() {
      public Boolean call() throws Exception {
        // expected is the receiver, so a null value before the server has it simply reads false;
        // boxed types must match, e.g. Integer 42.
        return expected.equals(value.call());
      }
    });
  }

  private static Callable<Object> score(final String board) {
    return new Callable<Object>() {
      public Object call() {
        return server.getScores("game4", board).get("u1");
      }
    };
  }

  private static Callable<Object> progress(final String achievement) {
    return new Callable<Object>() {
      public Object call() {
        return server.getAchievementProgress("game4", achievement, "u1");
      }
    };
  }

  @Test
  public void aScoreIsShownAndSentOnceAUserLogsIn() throws Exception {
    startGame("game4", "key-game4");
    peldelix.submitScore("points", -5);
    peldelix.submitScore("points", 7, false);
    // The banner shows 42, and the server has no score for u1 while no user is logged in.
    peldelix.submitScore("points", 42);

    assertEquals("New score saved!|42|", text(awaitBanner()));
    assertNull(server.getScores("game4", "points").get("u1"));
    logIn();
    // After log-in the queued score reaches the server; the value awaited is 42.
    awaitValue("the queued score", score("points"), 42);

    peldelix.submitScore("points", 50, false);
    awaitValue("the score sent at once", score("points"), 50);
    // Reads the board back through the operation handler; leaderboard stays null until the reply
    // fills it.
    final GetLeaderboard page = new GetLeaderboard();
    page.suffix = "points";
    OperationHandler.getInstance().sendOperation(page);
    await("the leaderboard's page", new Callable<Boolean>() {
      public Boolean call() {
        return page.leaderboard != null;
      }
    });
    assertEquals(50, page.leaderboard.getMyScore().getValue());
    // Counts every progress request this test made for the board: those sent after log-in and the
    // one for 50.
    assertEquals(3, server.getRequestCount("create", "games/game4/leaderboards/points/progress"));
  }

  @Test
  public void anAchievementIsUnlockedExactlyWhenItsQueuedCountReachesTheGoal() throws Exception {
    startGame("game4", "key-game4");
    peldelix.awardAchievement("three-stars", false);
    peldelix.awardAchievement("three-stars", 1);
    peldelix.awardAchievement("three-stars");
    // Four awards of one step each make four queued rows and, after log-in, progress 4 on the
    // server.
    peldelix.awardAchievement("three-stars", 1, true);

    final Notification banner = awaitBanner();
    assertEquals("Achievement unlocked!|Three Stars|", text(banner));
    await("the badge", new Callable<Boolean>() {
      public Boolean call() {
        // The badge loads after the banner shows, so the wait is for a bitmap 64 pixels wide.
        return ((BitmapDrawable) find(banner, ImageView.class).getDrawable()).getBitmap().getWidth() == 64;
      }
    });
    await("the four queued", new Callable<Boolean>() {
      public Boolean call() {
        return queued(QueueableOperation.AWARD_ACHIEVEMENT) == 4;
      }
    });
    // Lets posted work run, then checks that the same banner is still the only one and that no
    // second banner is waiting.
    idle();
    assertSame(banner, find(Layer.getInstance(), Notification.class));
    assertEquals(0, pendingBanners());

    // A click on the banner opens the achievements screen.
    banner.performClick();
    await("the achievements screen", new Callable<Boolean>() {
      public Boolean call() {
        return find(Layer.getInstance(), Achievements.class) != null;
      }
    });
    logIn();
    awaitValue("the progress on the server", progress("three-stars"), 4);
  }

  @Test
  public void theLastSaveIsReadBackAndWithoutAUserTheLogInBannerEndsInFailure() throws Exception {
    startGame("game4", "key-game4");
    // Holds whichever callback fired last, so one observer serves all three reads.
    final AtomicReference<String> result = new AtomicReference<String>();
    Peldelix.OperationObserver observer = new Peldelix.OperationObserver() {
      public void onSuccess(String data) { result.set(data); }
      public void onFailure() { result.set("failure"); }
    };
    Callable<Object> last = new Callable<Object>() {
      public Object call() { return result.get(); }
    };
    peldelix.getLastSave(observer);
    peldelix.save("{\"level\":3}");
    // With no user, the save shows a banner asking to log in, and the earlier read ends in
    // onFailure.
    assertTrue(text(awaitBanner()).contains("Log in"));
    awaitValue("onFailure", last, "failure");

    logIn();
    peldelix.getLastSave(observer, false);
    // After log-in the queued save is sent, so the read returns it.
    awaitValue("the queued save", last, "{\"level\":3}");
    peldelix.save("{\"level\":4}", false);
    peldelix.getLastSave(observer, false);
    awaitValue("the last save", last, "{\"level\":4}");
  }

  @Test
  public void whatIsQueuedOfflineOnMobileIsSentOnceWhenConnectivityReturnsOnWifi() throws Exception {
    startGame("game4", "key-game4");
    logIn();
    // Saves are counted from this snapshot, while the fresh board and achievement names are
    // checked for exactly one request each.
    final int saves = server.getRequestCount("create", "games/game4/saves");
    connectivity(false);
    peldelix.submitScore("offline", 9, false);
    peldelix.awardAchievement("offline-star", 2, false);
    peldelix.save("offline-save", false);
    // The score, award and save each leave one row in the queue while offline: three in all.
    await("the three queued", new Callable<Boolean>() {
      public Boolean call() {
        return queued(QueueableOperation.SUBMIT_SCORE, QueueableOperation.AWARD_ACHIEVEMENT, QueueableOperation.SAVE) == 3;
      }
    });

    connectivity(true);
    awaitValue("the score", score("offline"), 9);
    awaitValue("the progress", progress("offline-star"), 2);
    awaitValue("the save", new Callable<Object>() {
      // String.valueOf turns a missing save into "null", so the comparison stays between strings.
      public Object call() { return String.valueOf(server.getSave("game4", "u1")); }
    }, "offline-save");
    assertEquals(1, server.getRequestCount("create", "games/game4/leaderboards/offline/progress"));
    assertEquals(1, server.getRequestCount("update", "games/game4/achievements/offline-star/progress"));
    // One request per queued operation shows each was sent once when connectivity returned.
    assertEquals(saves + 1, server.getRequestCount("create", "games/game4/saves"));
  }
}
