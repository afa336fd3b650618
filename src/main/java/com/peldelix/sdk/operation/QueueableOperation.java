/*
 * Base class for operations that can wait in Queue. Each subclass gives a type code and a JSON
 * round trip through serialize() and deserialize(). queue() stores the operation and tells the
 * observer.
 */
package com.peldelix.sdk.operation;

import com.peldelix.sdk.observers.OperationObserver;
import com.peldelix.sdk.observers.QueueableOperationObserver;

import org.json.JSONException;

public abstract class QueueableOperation extends OperationBase {

  /**
   * These codes are stored in the queue table, and Queue.flush() switches on them, so stored rows
   * depend on the values staying fixed.
   */
  public static final int CREATE_SESSION = 0, AUTHENTICATE_GAME = 1,
      AWARD_ACHIEVEMENT = 2, SUBMIT_SCORE = 3, SAVE = 4, ADS_SUMMARY = 5;

  protected transient QueueableOperationObserver observer;

  public abstract String serialize() throws JSONException;

  public abstract void deserialize(String data) throws JSONException;

  public abstract int getOperationType();
  
  public void setNotify(boolean notify) {
    this.notify = notify;
  }

  @Override
  public void setObserver(OperationObserver observer) throws ClassCastException {
    // Passing an observer that is not a QueueableOperationObserver throws ClassCastException.
    this.observer = (QueueableOperationObserver) observer;
  }

  @Override
  protected QueueableOperationObserver getObserver() {
    return observer;
  }

  protected void queue() {
    Queue.getInstance().queue(this);
    if (observer != null) {
      observer.callOnQueue(this);
    }
  }
}
