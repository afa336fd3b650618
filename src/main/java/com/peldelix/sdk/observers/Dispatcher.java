package com.peldelix.sdk.observers;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an observer's callback on the main looper when the observer asked for it, and on the calling
 * thread otherwise.
 */
abstract class Dispatcher {

  private final boolean onMainLooper;

  Dispatcher(boolean onMainLooper) {
    this.onMainLooper = onMainLooper;
  }

  void dispatch(Runnable callback) {
    // On the main thread this runs at once, without posting. If onMainLooper is false, it runs on
    // whatever thread dispatch was called from.
    if (onMainLooper && Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(callback);
    }
    else {
      callback.run();
    }
  }
}
