/*
 * Gives each test a running SDK that talks to a local ApiServer, and puts the SDK's static state
 * back to its first-seen values between tests. startServer starts the server once, keeps it in a
 * static field and points the SDK's URL properties at it. resetSdk runs before each test and
 * stopSdk after it, so a test starts on emptied collections and restored statics, with no SDK
 * looper or pool thread left over. startGame drives an Activity through authentication, layer
 * attachment and resume. await then repeatedly idles the main looper until a condition holds,
 * since results reach the test over several looper passes.
 */
package com.peldelix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.ads.AdProviderFactory;
import com.peldelix.sdk.communication.Analytics;
import com.peldelix.sdk.communication.Cache;
import com.peldelix.sdk.communication.PeldelixCommunication;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operation.Queue;
import com.peldelix.sdk.operations.CreateSession;
import com.peldelix.sdk.resource.ResourceFactory;
import com.peldelix.sdk.strings.StringsResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ApiServer;

/**
 * Runs the SDK as a game does, against the stand-in server, with the SDK's singletons put back as
 * they were at the start before each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class SdkTestCase {

  protected static ApiServer server;
  /**
   * Only the static fields of these classes are reset by resetSdk; any class that holds static
   * state but is left off this list carries it from one test into the next.
   */
  private static final Class<?>[] STATEFUL = { Peldelix.class, Session.class, OperationHandler.class,
      Queue.class, Cache.class, Analytics.class, StringsResource.class, Layer.class,
      NotificationManager.class, AdProviderFactory.class, PeldelixCommunication.class,
      ResourceFactory.class, CreateSession.class, com.peldelix.sdk.UI.components.Discussions.class };
  /**
   * Holds the first value seen for each non-final static field that is not a Collection, Map or
   * SparseArray. It is recorded at the first resetSdk and written back at every later one, so the
   * state before the first test becomes the baseline.
   */
  private static final Map<Field, Object> initial = new HashMap<Field, Object>();

  protected Activity activity;
  protected FrameLayout gameLayout;
  protected Peldelix peldelix;

  @BeforeClass
  public static void startServer() throws Exception {
    // The null check keeps one server for every subclass, because @BeforeClass runs once per test
    // class while the static field outlives it. The API and both ad properties receive the
    // server's URLs.
    if (server == null) {
      server = ApiServer.start();
      System.setProperty("peldelix.api", server.getBaseUrl());
      System.setProperty("peldelix.ads.params", server.getAdBaseUrl());
      System.setProperty("peldelix.ads.tracker", server.getAdBaseUrl());
    }
  }

  /**
   * Ends the SDK's threads before Robolectric clears the main looper, so that nothing they post
   * reaches the next test.
   */
  @After
  public void stopSdk() throws Exception {
    // The handler's looper is quit first, then its communicator pool is shut down and given up to
    // 10 seconds to finish, so that no pool task keeps running into the next test.
    if (OperationHandler.getInstance() != null) {
      stop(OperationHandler.getInstance().getLooper());
      Field communicator = OperationHandler.class.getDeclaredField("communicator");
      communicator.setAccessible(true);
      ExecutorService pool = (ExecutorService) communicator.get(OperationHandler.getInstance());
      pool.shutdown();
      pool.awaitTermination(10, TimeUnit.SECONDS);
    }
    // Session's singleton is read by reflection because stop needs the looper of its
    // handlerThread. The step is skipped when no session was ever made.
    Field session = Session.class.getDeclaredField("singleton");
    session.setAccessible(true);
    if (session.get(null) != null) {
      Field thread = Session.class.getDeclaredField("handlerThread");
      thread.setAccessible(true);
      stop(((HandlerThread) thread.get(session.get(null))).getLooper());
    }
  }

  private static void stop(Looper looper) throws InterruptedException {
    // quitSafely still runs messages that are already due before the loop ends. join waits at most
    // 10 seconds and returns even if the thread has not finished.
    looper.quitSafely();
    looper.getThread().join(10000);
  }

  @Before
  public void resetSdk() throws Exception {
    // Container fields are emptied in place, so even final ones are reset. Other non-final fields
    // are restored from initial, or recorded there the first time they are seen. Final
    // non-container fields and synthetic fields are left alone. For example, a singleton field
    // that was null at the first test is set back to null before each later one, which drops the
    // previous test's instance.
    for (Class<?> type : STATEFUL) {
      for (Field field : type.getDeclaredFields()) {
        if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Collection) ((Collection<?>) value).clear();
        else if (value instanceof Map) ((Map<?, ?>) value).clear();
        else if (value instanceof SparseArray) ((SparseArray<?>) value).clear();
        else if (!Modifier.isFinal(field.getModifiers())) {
          if (initial.containsKey(field)) field.set(null, initial.get(field));
          else initial.put(field, value);
        }
      }
    }
  }

  /**
   * Does a game's part as UnitySDK does it: its own layout, the SDK authenticated, its layer added,
   * the lifecycle calls; then waits until the session holds the game.
   */
  protected void startGame(String gameId, String gameKey) throws Exception {
    // Calling idle first runs what the SDK posted during these calls. The await then keeps idling
    // until the game entity appears, which can take several passes.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    gameLayout = new FrameLayout(activity);
    activity.setContentView(gameLayout);
    peldelix = Peldelix.getInstance(activity);
    peldelix.authenticateGame(gameId, gameKey);
    peldelix.addLayerTo(gameLayout);
    peldelix.onResume();
    idle();
    await("the game in the session", new Callable<Boolean>() {
      public Boolean call() {
        return Session.getInstance().get(Session.Entity.Type.GAME) != null;
      }
    });
  }

  /** Loses connectivity, or has it come back on Wi-Fi (a game starts on mobile data), as Android tells it. */
  protected void connectivity(boolean connected) {
    // When connected is true, the active network becomes a connected Wi-Fi NetworkInfo; otherwise
    // there is none. The CONNECTIVITY_ACTION broadcast carries EXTRA_NO_CONNECTIVITY as
    // !connected, and the idle below delivers it to receivers on the main looper.
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
    idle();
  }

  protected static void idle() {
    // Advances Robolectric's main-looper clock by 50 ms and runs every task that falls due in that
    // time, delayed posts included.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** Runs the main looper until the condition holds, failing after 15 seconds. */
  protected static void await(String what, Callable<Boolean> condition) throws Exception {
    // The 15-second limit is wall-clock time and is checked after each failed try. fail throws,
    // which ends the loop. Each pass runs 50 ms of looper time and sleeps 20 ms of real time so
    // the SDK's other threads can post. A condition that throws ends the wait with its own
    // exception.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
      idle();
      Thread.sleep(20);
    }
  }
}
