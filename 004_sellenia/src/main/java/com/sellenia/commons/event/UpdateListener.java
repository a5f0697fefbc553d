package com.sellenia.commons.event;

/**
 * Listener told that the state of the object it listens to has changed. It reads the new state back
 * through that object's getters.
 */
public interface UpdateListener {

  void stateUpdated();
}
