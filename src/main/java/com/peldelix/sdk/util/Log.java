/*
 * Forwards each call to android.util.Log only when its priority reaches the stored verbosity
 * level. That level is one static setting shared by every caller in the process.
 */
package com.peldelix.sdk.util;

/**
 * The SDK's log: android.util.Log's calls, with messages below the verbosity level left out.
 */
public class Log {

  /**
   * The default is VERBOSE, the lowest priority, so every message is written until the level is
   * raised.
   */
  private static int verbosityLevel = android.util.Log.VERBOSE;

  /**
   * Messages with a priority below this level (android.util.Log.VERBOSE is 2, ASSERT is 7) are not
   * written.
   */
  public static void setVerbosityLevel(int level) {
    verbosityLevel = level;
  }

  private static boolean shows(int priority) {
    // Example: after setVerbosityLevel(android.util.Log.WARN), which is 5, d (3) and i (4) are
    // dropped, while w (5), e (6) and wtf (7) still go through.
    return priority >= verbosityLevel;
  }

  public static void v(String tag, String msg) {
    if (shows(android.util.Log.VERBOSE)) android.util.Log.v(tag, msg);
  }

  public static void d(String tag, String msg) {
    if (shows(android.util.Log.DEBUG)) android.util.Log.d(tag, msg);
  }

  public static void i(String tag, String msg) {
    if (shows(android.util.Log.INFO)) android.util.Log.i(tag, msg);
  }

  public static void w(String tag, String msg) {
    if (shows(android.util.Log.WARN)) android.util.Log.w(tag, msg);
  }

  public static void w(String tag, String msg, Throwable tr) {
    if (shows(android.util.Log.WARN)) android.util.Log.w(tag, msg, tr);
  }

  public static void e(String tag, String msg) {
    if (shows(android.util.Log.ERROR)) android.util.Log.e(tag, msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    if (shows(android.util.Log.ERROR)) android.util.Log.e(tag, msg, tr);
  }

  public static void wtf(String tag, String msg) {
    // wtf is checked against ASSERT, the highest priority, so only a level above 7 silences it.
    if (shows(android.util.Log.ASSERT)) android.util.Log.wtf(tag, msg);
  }
}
