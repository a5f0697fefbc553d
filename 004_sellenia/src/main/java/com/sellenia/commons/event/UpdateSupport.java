package com.sellenia.commons.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of UpdateListeners and tells all of them when the state changes. It is itself an
 * UpdateListener, so it can forward updates of another object.
 */
public class UpdateSupport implements UpdateListener {

  private final List<UpdateListener> listeners = new CopyOnWriteArrayList<UpdateListener>();

  public void addUpdateListener(UpdateListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("listener is null");
    }
    listeners.add(listener);
  }

  public void removeUpdateListener(UpdateListener listener) {
    listeners.remove(listener);
  }

  public boolean hasListeners() {
    return !listeners.isEmpty();
  }

  /**
   * Tells every registered listener, in the order they were added.
   */
  @Override
  public void stateUpdated() {
    for (UpdateListener listener : listeners) {
      listener.stateUpdated();
    }
  }
}
