/*
 * Holds the on/off switches for infrared and smart-sensor input, read from an Avalon
 * configuration.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * 
 * Sensor configuration
 * 
 */
public class SensorConfig {

    boolean infraredEnabled = true;
    boolean smartsensorEnabled = true;
    
    public SensorConfig(Configuration config) {
        Configuration child = config.getChild("infrared");
        if (child!=null) {
            // When no enable value is present, getValueAsBoolean returns the given default, so the
            // switch stays true.
            infraredEnabled = child.getChild("enable").getValueAsBoolean(infraredEnabled);
        }
        child = config.getChild("smartsensor");
        if (child!=null) {
            smartsensorEnabled = child.getChild("enable").getValueAsBoolean(smartsensorEnabled);
        }
    }
    
    /**
     * Leaves both sensors enabled.
     */
    public SensorConfig() {}
}
