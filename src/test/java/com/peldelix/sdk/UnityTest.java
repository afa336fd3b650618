/*
 * Runs the SDK through its UnitySDK entry points against ApiServer. Before each test, a fresh
 * Activity is set as UnityPlayer.currentActivity, IsAuthenticated is cleared, the lifecycle calls
 * run and the game is authenticated, then the test waits for the game in the session. The tests
 * check where the layer is attached, that clearSession produces a new session off the main thread,
 * and that a save comes back through the observer callback.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.observers.EntityChangedObserver;
import com.peldelix.sdk.operation.OperationHandler;
import com.peldelix.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UnityTest extends SdkTestCase {

  @Before
  public void startUnity() throws Exception {
    UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    // UnitySDK is not among the classes resetSdk resets, so this flag is cleared here before
    // authenticating again.
    UnitySDK.getInstance().IsAuthenticated = false;
    UnitySDK.onCreate(null);
    UnitySDK.onResume();
    UnitySDK.getInstance().authenticateGame("game1", "key-game1");
    idle();
    await("the game in the session", new Callable<Boolean>() {
      public Boolean call() {
        return Session.getInstance().has(Session.Entity.Type.GAME);
      }
    });
  }

  @Test
  public void authenticateGameAddsTheLayerToTheCurrentActivity() {
    ViewGroup content = (ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content);
    // The layer's grandparent is the content view, so the layer sits inside a container added to
    // the activity's content.
    assertSame(content, Layer.getInstance().getParent().getParent());
    assertEquals("game1", server.getSessionGame(Session.getInstance().get(Session.Entity.Type.SESSION).getGuid()));
  }

  @Test
  public void clearSessionMakesANewSessionWithTheGameOffTheMainThread() throws Exception {
    final String before = Session.getInstance().get(Session.Entity.Type.SESSION).getGuid();
    final Thread[] madeOn = new Thread[1];
    // Records the current thread when a non-null SESSION entity arrives; the one-element array
    // lets the anonymous class write it.
    Session.addEntityChangedObserver(new EntityChangedObserver(false) {
      protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
        if (type == Session.Entity.Type.SESSION && newEntity != null) madeOn[0] = Thread.currentThread();
      }
    });
    UnitySDK.getInstance().clearSession();
    await("a new session with the game", new Callable<Boolean>() {
      public Boolean call() {
        Session.Entity session = Session.getInstance().get(Session.Entity.Type.SESSION);
        return session != null && !session.getGuid().equals(before) && server.getSessionGame(session.getGuid()) != null;
      }
    });
    assertNotSame(Looper.getMainLooper().getThread(), madeOn[0]);
  }

  @Test
  public void aSaveIsReadBackThroughTheCallback() throws Exception {
    AuthenticateUserWithUsernameOrEmail logIn = new AuthenticateUserWithUsernameOrEmail();
    logIn.usernameOrEmail = "alice";
    logIn.password = "alice-pass";
    OperationHandler.getInstance().sendOperation(logIn);
    await("alice logged in", new Callable<Boolean>() {
      public Boolean call() {
        return Session.getInstance().has(Session.Entity.Type.USER);
      }
    });

    // nanoTime makes the blob differ on every run, so a save left on the server by an earlier test
    // cannot satisfy the await.
    final String blob = "level=7;coins=" + System.nanoTime();
    UnitySDK.getInstance().save("", blob, false);
    await("the save on the stand-in", new Callable<Boolean>() {
      public Boolean call() {
        return blob.equals(server.getSave("game1", server.getUserGuid("alice")));
      }
    });
    // read starts as null. onFailure stores "failure", so a failed read also ends the wait and
    // then fails assertEquals.
    final String[] read = new String[1];
    UnitySDK.getInstance().getSave("", new UnityOperationObserver() {
      public void onSuccess(String result) {
        read[0] = result;
      }

      public void onFailure() {
        read[0] = "failure";
      }
    });
    await("the save read back", new Callable<Boolean>() {
      public Boolean call() {
        return read[0] != null;
      }
    });
    assertEquals(blob, read[0]);
  }
}
