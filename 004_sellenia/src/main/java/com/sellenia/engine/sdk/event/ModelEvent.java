package com.sellenia.engine.sdk.event;

/**
 Interface for Model Events
 */
public interface ModelEvent extends EngineEvent {
  /**
   Returns the id of active model as a long value
   @return Active model id
  */
  long getActiveModelId();
}
