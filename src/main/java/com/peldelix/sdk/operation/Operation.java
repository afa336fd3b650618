package com.peldelix.sdk.operation;

import com.peldelix.sdk.observers.OperationObserver;

/**
 * An operation that is sent once and never queued.
 */
public abstract class Operation extends OperationBase {

  /**
   * Holds at most one observer; setObserver replaces it, and null leaves nobody told.
   */
  protected OperationObserver observer;

  @Override
  public void setObserver(OperationObserver observer) {
    this.observer = observer;
  }

  @Override
  protected OperationObserver getObserver() {
    return observer;
  }
}
