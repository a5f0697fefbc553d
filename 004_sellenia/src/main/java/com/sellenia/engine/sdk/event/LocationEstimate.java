package com.sellenia.engine.sdk.event;

/**
 * Interface for revealing the LocationEstimate of the device at the time of
 * an event: coordinates, model, map, zone and quality.
 */
public interface LocationEstimate {
    /**
     * Returns X coordinate of the LocationEstimate.
     * 
     * @return x coordinate
     */
    public int getX();
    
    /**
     * Returns Y coordinate of the LocationEstimate.
     * 
     * @return y coordinate
     */
    public int getY();
    
    /**
     * Returns model id.
     * @return model id
     */
    public long getModelId();
    
    /**
     * Returns map ID of the LocationEstimate.
     * 
     * @return map id
     */
    public int getMapId();

    /**
     * Returns map name of the LocationEstimate.
     * 
     * @return map name
     */
    public String getMapName();

    /**
     * Returns zone ID of the LocationEstimate.
     * 
     * @return zone id
     */
    public int getZoneId();

    /**
     * Returns zone name of the LocationEstimate.
     * 
     * @return zone name
     */
    public String getZoneName();
   
    /**
     * Returns quality of the LocationEstimate.
     * 
     * @return quality
     */
    public int getQuality();

}
