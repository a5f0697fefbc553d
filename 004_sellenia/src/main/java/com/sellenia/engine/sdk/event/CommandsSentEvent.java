package com.sellenia.engine.sdk.event;

/**
 * Event class for CommandsSent event returned by engine.
 * The event contains information about the success of the commands sent to
 * the device.
 */
public interface CommandsSentEvent extends EngineEvent{
    /** Field for getting the success status of the event.
        @return Success status
    */  
    boolean getSuccess();
}
