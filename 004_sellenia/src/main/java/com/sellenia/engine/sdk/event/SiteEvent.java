package com.sellenia.engine.sdk.event;

/**
 * Interface for site event
 */
public interface SiteEvent extends EngineEvent {

    /**
     * Method for reading site ID
     * @return Site ID
     */
    int getSiteId();
    
    /**
     * Method for reading site name
     * @return Site name
     */
    String getSiteName();
    
    /**
     * Method for reading model ID
     * @return Model ID
     */
    long getModelId();
    
    /**
     * Method for reading AP MAC
     * @return AP MAC
     */
    String getApMac();

    /**
     * Method for reading tag IP
     * @return tag IP
     */
    String getTagIp();
}
