package com.sellenia.engine.sdk.event;

/**
 * Base interface for event classes returned by engine.
 */
public interface EngineEvent{
    /** Field for reading the rule ID
        @return Rule ID
    */
    long getRuleId();
    /** Field for reading the time when reported to the engine.
        @return Event time
    */
    long getEventTime();
    /** Field for reading the event type
        @return Event type
    */
    String getEventType();
}
