/*
 * Hides one Android API split behind a static helper, and reads the screen size from the
 * resources' display metrics.
 */
package com.peldelix.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Calls whose form depends on the Android version.
 */
public class CompatibilityManager {

  @SuppressWarnings("deprecation")
  public static void viewSetBackground(View view, Drawable background) {
    // setBackground exists from API 16 (Jelly Bean) onward. Older devices get
    // setBackgroundDrawable, which is deprecated, and the annotation silences that warning.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackground(background);
    }
    else {
      view.setBackgroundDrawable(background);
    }
  }

  /**
   * The display's size in pixels.
   */
  public static Point getDisplaySize(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // DisplayMetrics width and height follow the current orientation, so they swap when the device
    // turns.
    return new Point(metrics.widthPixels, metrics.heightPixels);
  }
}
