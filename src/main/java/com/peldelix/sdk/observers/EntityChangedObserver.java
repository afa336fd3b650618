/*
 * Receives a session entity change with its type and before and after values. callOnEntityChanged
 * passes the call through dispatch, which runs it on the main looper when requested.
 */
package com.peldelix.sdk.observers;

import com.peldelix.sdk.Session;

/**
 * Told when the Session stores, restores or removes an entity.
 */
public abstract class EntityChangedObserver extends Dispatcher {

  public EntityChangedObserver(boolean onMainLooper) {
    super(onMainLooper);
  }

  protected abstract void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity,
      Session.Entity newEntity);

  /**
   * The arguments are final so the posted Runnable can capture them for a later run.
   */
  public void callOnEntityChanged(final Session.Entity.Type type, final Session.Entity oldEntity,
      final Session.Entity newEntity) {
    dispatch(new Runnable() {
      public void run() {
        onEntityChanged(type, oldEntity, newEntity);
      }
    });
  }
}
