/*
 * Starts one local ApiServer per example class before its run and points the SDK at it through
 * system properties. Subclasses then drive an activity under Robolectric and call runFor so queued
 * main-thread work gets done. They end with report, which prints the Layer's attachment, the
 * stored session and game, and the server's game for that session. It then draws the window into a
 * PNG and stops the server, so report must come last.
 */
package com.peldelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.peldelix.sdk.Peldelix;
import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.Layer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ApiServer;

/**
 * What both examples share: Robolectric as the Android host, the stand-in server the SDK is pointed
 * at, and a report of what happened with a screenshot of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ExampleRun {

  static ApiServer server;

  @BeforeClass
  public static void startStandIn() throws Exception {
    server = ApiServer.start();
    System.setProperty("peldelix.api", server.getBaseUrl());
    // The ad parameter and ad tracker properties both take the server's ad base URL.
    System.setProperty("peldelix.ads.params", server.getAdBaseUrl());
    System.setProperty("peldelix.ads.tracker", server.getAdBaseUrl());
    System.out.println("Stand-in API server at " + server.getBaseUrl());
  }

  static final Peldelix.OnLayerStateChangedListener PRINT_STATE = new Peldelix.OnLayerStateChangedListener() {
    public void onLayerStateChanged(int newState, int prevState) {
      System.out.println("Layer state " + prevState + " -> " + newState);
    }
  };

  /** Runs the main looper for the given seconds of real time. */
  static void runFor(int seconds) throws InterruptedException {
    // The long literal keeps the product out of int range trouble; runFor(4) ends about 4000 ms
    // after the call.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (System.currentTimeMillis() < end) {
      // Each pass advances the looper's clock by 100 ms but sleeps only 50 ms, so looper time runs
      // ahead of real time, while the sleep lets work on other threads progress.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
  }

  static void report(Activity activity, String screenshot) throws Exception {
    Layer layer = Layer.getInstance();
    // A null Layer prints false rather than failing.
    System.out.println("Layer in the game's window: " + (layer != null && layer.isAttachedToWindow()));
    Session session = Session.getInstance();
    System.out.println("Stored session: " + session.get(Session.Entity.Type.SESSION));
    System.out.println("Stored game: " + session.get(Session.Entity.Type.GAME));
    System.out.println("The stand-in's game for that session: "
        + server.getSessionGame(String.valueOf(session.get(Session.Entity.Type.SESSION))));

    View window = activity.getWindow().getDecorView();
    // The decor view must already be laid out: a width or height of 0 makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    // The file goes under "target" relative to the working directory, and FileOutputStream fails
    // if that directory does not exist.
    File file = new File("target", screenshot);
    FileOutputStream output = new FileOutputStream(file);
    // PNG is lossless, so the quality value 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
    output.close();
    System.out.println("Screenshot: " + file.getPath());
    server.stop();
  }
}
