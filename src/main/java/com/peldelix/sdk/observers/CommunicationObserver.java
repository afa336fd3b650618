/*
 * Receives the outcome of one HTTP exchange. Each call method wraps the matching abstract callback
 * in a Runnable and passes it to dispatch, which picks the thread it runs on.
 */
package com.peldelix.sdk.observers;

import com.peldelix.sdk.communication.Communication;

/**
 * Told how one HTTP exchange ended.
 */
public abstract class CommunicationObserver extends Dispatcher {

  public CommunicationObserver(boolean onMainLooper) {
    super(onMainLooper);
  }

  protected abstract void onComplete(Communication communication);

  protected abstract void onFailure(Communication communication);

  /**
   * Called by the sender. Which thread the callback runs on depends on the constructor flag.
   */
  public void callOnComplete(final Communication communication) {
    dispatch(new Runnable() {
      public void run() {
        onComplete(communication);
      }
    });
  }

  public void callOnFailure(final Communication communication) {
    dispatch(new Runnable() {
      public void run() {
        onFailure(communication);
      }
    });
  }
}
