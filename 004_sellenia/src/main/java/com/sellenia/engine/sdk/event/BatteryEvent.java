package com.sellenia.engine.sdk.event;

/**
 Interface for BatteryEvents
 */
public interface BatteryEvent extends EngineEvent {
    /**
     Method for reading the battery level.
     @return battery level
     */

    int getBatteryLevel();
}
