package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's Android player class (Unity itself is not part of this project): it holds
 * only the field the SDK reads, which Unity sets to the game's Activity.
 */
public class UnityPlayer {
  /**
   * Nothing here assigns it, so it stays null until code sets it.
   */
  public static Activity currentActivity;
}
