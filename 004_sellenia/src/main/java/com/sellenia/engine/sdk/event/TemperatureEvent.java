package com.sellenia.engine.sdk.event;

/**
 * Interface for Temperature events
 */
public interface TemperatureEvent extends EngineEvent {
    
    /**
     * Returns the temperature of the device
     * 
     * @return temperature
     */
    public float getTemperature();
}
