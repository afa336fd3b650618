/*
 * Embeds the SDK in a one-screen game activity: its layout is a coloured FrameLayout with a
 * centred title, and the SDK's layer is added on top. The activity's resume, pause and destroy are
 * forwarded to the SDK after the framework's own handling. run builds the activity, attaches the
 * state printer, runs the looper for four seconds, reports, then ends the lifecycle.
 */
package com.peldelix.example;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelix.sdk.Peldelix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: an Android game that embeds the SDK, as a game does it, under Robolectric against the
 * stand-in server. Run by the README's example command; not a test.
 */
public class GameExample extends ExampleRun {

  public static class GameActivity extends Activity {
    Peldelix peldelix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FrameLayout layout = new FrameLayout(this);
      layout.setBackgroundColor(Color.rgb(20, 60, 40));
      TextView title = new TextView(this);
      title.setText("Sky Hopper");
      title.setTextColor(Color.WHITE);
      title.setGravity(Gravity.CENTER);
      layout.addView(title);
      setContentView(layout);

      peldelix = Peldelix.getInstance(this);
      // The game is authenticated with fixed credentials before the layer is added.
      peldelix.authenticateGame("game1", "key-game1");
      // A FrameLayout draws later children over earlier ones, so the layer covers the title.
      peldelix.addLayerTo(layout);
    }

    @Override
    protected void onResume() {
      super.onResume();
      peldelix.onResume();
    }

    @Override
    protected void onPause() {
      super.onPause();
      peldelix.onPause();
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      peldelix.onDestroy();
    }
  }

  @Test
  public void run() throws Exception {
    // setup() takes the activity through create, start and resume, so authentication and onResume
    // have already run here.
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
    // The listener is set after setup, so state changes that happened during setup itself are not
    // printed.
    controller.get().peldelix.setOnLayerStateChangedListener(PRINT_STATE);
    runFor(4);
    report(controller.get(), "game-example.png");
    // This comes after report, which has already stopped the server.
    controller.pause().stop().destroy();
  }
}
