/*
 * Checks what startGame leaves behind: the layer attached to the game's layout with a handle that
 * can be hit, and a session the server ties to the game. A second start restores that session
 * instead of creating one, and a session the server has expired is replaced. The two static
 * helpers find the bar and its handle, and SocialBarTest uses them too.
 */
package com.peldelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peldelix.sdk.UI.Layer;
import com.peldelix.sdk.UI.SlidingScreen;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends SdkTestCase {

  static View handleOf(SlidingScreen bar) throws Exception {
    // handle is private in SlidingScreen, so it is read by reflection.
    Field handle = SlidingScreen.class.getDeclaredField("handle");
    handle.setAccessible(true);
    return (View) handle.get(bar);
  }

  static SlidingScreen socialBarOf(Layer layer) {
    // Returns the first SlidingScreen child, or null if the layer has none.
    for (int i = 0; i < layer.getChildCount(); i++) {
      if (layer.getChildAt(i) instanceof SlidingScreen) return (SlidingScreen) layer.getChildAt(i);
    }
    return null;
  }

  @Test
  public void theLayerWithTheHandleIsInTheGamesLayout() throws Exception {
    startGame("game1", "key-game1");

    Layer layer = Layer.getInstance();
    assertSame(gameLayout, layer.getParent());
    View handle = handleOf(socialBarOf(layer));
    int[] at = new int[2], layerAt = new int[2];
    handle.getLocationInWindow(at);
    layer.getLocationInWindow(layerAt);
    assertTrue(handle.isShown());
    assertTrue(peldelix.hitsLayer(at[0] - layerAt[0] + handle.getWidth() / 2, at[1] - layerAt[1] + handle.getHeight() / 2));
  }

  @Test
  public void authenticateGameStoresTheSessionAndTheGame() throws Exception {
    startGame("game1", "key-game1");

    Session.Entity session = Session.getInstance().get(Session.Entity.Type.SESSION);
    assertNotNull(session);
    assertEquals("game1", Session.getInstance().get(Session.Entity.Type.GAME).getGuid());
    assertEquals("game1", server.getSessionGame(session.getGuid()));

    // The next start restores the stored session and makes none at the stand-in.
    int created = server.getRequestCount("create", "sessions/");
    stopSdk();
    idle();
    resetSdk();
    startGame("game1", "key-game1");
    assertEquals(session.getGuid(), Session.getInstance().get(Session.Entity.Type.SESSION).getGuid());
    assertEquals(created, server.getRequestCount("create", "sessions/"));
  }

  @Test
  public void aRefusedSessionIsClearedAndANewOneCreated() throws Exception {
    startGame("game1", "key-game1");
    final String first = Session.getInstance().get(Session.Entity.Type.SESSION).getGuid();

    // Once the session has expired, a request such as showLeaderboards must end in a different
    // session guid that the server ties to the game.
    server.expireSession(first);
    peldelix.showLeaderboards();

    await("a new session with the game", new Callable<Boolean>() {
      public Boolean call() {
        Session.Entity session = Session.getInstance().get(Session.Entity.Type.SESSION);
        return session != null && !session.getGuid().equals(first)
            && server.getSessionGame(session.getGuid()) != null;
      }
    });
    assertNotEquals(first, Session.getInstance().get(Session.Entity.Type.SESSION).getGuid());
  }
}
