package com.sellenia.engine.sdk.event;

/**
 * Interface for zone event
 */
public interface ZoneEvent extends EngineEvent {

    /**
     * Method for reading zone ID
     * @return Zone ID
     */
    int getZoneId();
    
    /**
     * Method for reading zone name
     * @return Zone name
     */
    String getZoneName();
    
    /**
     * Method for reading zone change time
     * @return Zone change time
     */
    long getZoneChangeTime();
    
    /**
     * Method for reading zone event quality
     * @return Zone event quality
     */
    int getEventQuality();
}
