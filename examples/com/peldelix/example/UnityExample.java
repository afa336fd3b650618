package com.peldelix.example;

import android.app.Activity;

import com.peldelix.sdk.UnitySDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start from Unity: Unity's part (its activity, then UnitySDK's calls) under Robolectric
 * against the stand-in server. Run by the README's Unity example command; not a test.
 */
public class UnityExample extends ExampleRun {

  @Test
  public void run() throws Exception {
    // Every UnitySDK call below comes after the Unity activity is set.
    UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    // A null bundle, as on a first start.
    UnitySDK.onCreate(null);
    UnitySDK.onResume();
    UnitySDK.getInstance().authenticateGame("game1", "key-game1");
    UnitySDK.getInstance().setOnLayerStateChangedListener(PRINT_STATE);
    runFor(4);
    report(UnityPlayer.currentActivity, "unity-example.png");
  }
}
