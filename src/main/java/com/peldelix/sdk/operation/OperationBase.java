/*
 * Holds the state that every operation shares, plus the plumbing that reports its outcome. Package
 * code must call prepare before notify or execute, because session and communicator stay null
 * until then and subclasses read both. notify and execute are left to subclasses. The two
 * callObservers methods fetch the subclass's observer and report through it.
 */
package com.peldelix.sdk.operation;

import com.peldelix.sdk.Session;
import com.peldelix.sdk.UI.notification.NotificationManager;
import com.peldelix.sdk.observers.OperationObserver;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * A unit of work run by the OperationHandler: prepared with the handler, the session and the
 * communicator pool, optionally shown as a notification, then executed.
 */
public abstract class OperationBase {

  protected Session session;
  protected ThreadPoolExecutor communicator;
  /**
   * Starts true and reaches the package through shouldNotify, so a subclass can set it false to
   * skip the notification step.
   */
  protected boolean notify = true;
  private OperationHandler handler;

  void prepare(OperationHandler handler, Session session, ThreadPoolExecutor communicator) {
    this.handler = handler;
    this.session = session;
    this.communicator = communicator;
  }

  boolean shouldNotify() {
    return notify;
  }

  protected OperationHandler getHandler() {
    return handler;
  }

  public abstract void notify(NotificationManager notificationManager);

  public abstract void execute();

  public abstract void setObserver(OperationObserver observer);

  protected abstract OperationObserver getObserver();

  protected void callObserversOnSuccess() {
    OperationObserver observer = getObserver();
    // When no observer is set, the result is dropped without any report.
    if (observer != null) {
      observer.callOnSuccess(this);
    }
  }

  protected void callObserversOnFailure() {
    OperationObserver observer = getObserver();
    if (observer != null) {
      observer.callOnFailure(this);
    }
  }
}
