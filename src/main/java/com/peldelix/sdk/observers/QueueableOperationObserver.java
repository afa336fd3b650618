package com.peldelix.sdk.observers;

import com.peldelix.sdk.operation.OperationBase;

/**
 * Also told when an operation was stored in the queue to be sent later.
 */
public abstract class QueueableOperationObserver extends OperationObserver {

  public QueueableOperationObserver(boolean onMainLooper) {
    super(onMainLooper);
  }

  protected abstract void onQueue(OperationBase operation);

  /**
   * Goes through dispatch like the other callbacks; onQueue gets the operation that was stored, so
   * it can read its fields.
   */
  public void callOnQueue(final OperationBase operation) {
    dispatch(new Runnable() {
      public void run() {
        onQueue(operation);
      }
    });
  }
}
