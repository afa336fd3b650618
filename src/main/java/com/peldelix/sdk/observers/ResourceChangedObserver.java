/*
 * Lets code watch a resource: callOnResourceChanged wraps the onResourceChanged hook in a Runnable
 * and passes it to the inherited dispatch, which takes the constructor's onMainLooper flag.
 */
package com.peldelix.sdk.observers;

/**
 * Told when a resource's data changes.
 */
public abstract class ResourceChangedObserver extends Dispatcher {

  public ResourceChangedObserver(boolean onMainLooper) {
    super(onMainLooper);
  }

  protected abstract void onResourceChanged();

  public void callOnResourceChanged() {
    dispatch(new Runnable() {
      public void run() {
        onResourceChanged();
      }
    });
  }
}
