package com.sellenia.engine.sdk.event;

/**
 * Interface for map event
 */
public interface MapEvent extends EngineEvent {

    /**
     * Method for reading map ID
     * @return Map ID
     */
    int getMapId();
    
    /**
     * Method for reading map name
     * @return Map name
     */
    String getMapName();
    
    /**
     * Method for reading map change time
     * @return Map change time
     */
    long getMapChangeTime();

    /**
     * Method for reading map event quality
     * @return Map event quality
     */
    int getEventQuality();
}
