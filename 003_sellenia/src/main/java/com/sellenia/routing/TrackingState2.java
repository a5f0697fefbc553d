package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds tracking settings, a factory service set after construction, a cache map and two update
 * times that start at -1; the shown members only store these values and nothing reads them here.
 */
public class TrackingState2  {

    private Map cache = new HashMap();
    private TrackingSettings settings;
    
    private long lastUpdate = -1;
    private ObjectFactoryService factoryService;
    
    private long nextUpdate = -1;
    
    public TrackingState2(final TrackingSettings settings) {
        this.settings = settings;
    }
    
    public void setFactoryService(final ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
    }
}
