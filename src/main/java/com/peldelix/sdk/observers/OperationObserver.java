/*
 * Lets a caller hear whether an operation succeeded or failed. The operation calls callOnSuccess
 * or callOnFailure; each one wraps the matching abstract hook in a Runnable and passes it to
 * dispatch, which comes from Dispatcher and takes the flag given to the constructor.
 */
package com.peldelix.sdk.observers;

import com.peldelix.sdk.operation.OperationBase;

/**
 * Told whether an operation succeeded; with onMainLooper the callbacks run on the main looper.
 */
public abstract class OperationObserver extends Dispatcher {

  public OperationObserver(boolean onMainLooper) {
    super(onMainLooper);
  }

  protected abstract void onSuccess(OperationBase operation);

  protected abstract void onFailure(OperationBase operation);

  public void callOnSuccess(final OperationBase operation) {
    dispatch(new Runnable() {
      public void run() {
        onSuccess(operation);
      }
    });
  }

  public void callOnFailure(final OperationBase operation) {
    dispatch(new Runnable() {
      public void run() {
        onFailure(operation);
      }
    });
  }
}
