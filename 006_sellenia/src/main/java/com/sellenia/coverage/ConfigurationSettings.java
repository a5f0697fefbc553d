/*
 * Holds tuning options with built-in defaults and overwrites them from an Avalon configuration in
 * loadSettings. Each option is read from a direct child element of the given node, with the
 * current field value as the fallback, so a missing element keeps the default. Fields such as
 * enabled, trackingTimeout and verbose are not read in loadSettings and keep their initial values
 * unless set directly.
 */
package com.sellenia.coverage;

import java.util.HashMap;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class ConfigurationSettings {
    boolean tuneGranularity = false;
    boolean fuzzySlots = false; 
    boolean recreateSignalStatistics = false;
    boolean estimateSignalSourceLocations = false;

    boolean keepCalibrationData = true;
    String forcedTrackingProfile = null;
    public int trackingTimeout = 300;

    int maxRandomHypotheses = 3;
	public boolean verbose = false;
    float lightWeightNavigationDistance = 0.01f;

    int deltaFillingIterations = 5;

    boolean enabled = false;
    
    private String debugDirectory = "";
    int fillDistance = 400;
    int coverageMargin = 500;
    float fillWeightKernel = 150;
    
    /**
     * Maps each child element name under airAbsorption to its value parsed as a Double; a raw
     * HashMap with String keys.
     */
    public HashMap airAbsorption = new HashMap();

    /**
     * Values already in the fields act as fallbacks, so a second call keeps earlier results for
     * any element that is absent the second time.
     */
    public void loadSettings( Configuration conf) throws ConfigurationException {
        this.fuzzySlots = conf.getChild( "fuzzySlots").getValueAsBoolean( this.fuzzySlots);
        this.estimateSignalSourceLocations = conf.getChild( "estimateSignalSourceLocations").getValueAsBoolean( this.estimateSignalSourceLocations);

        this.keepCalibrationData = conf.getChild( "keepCalibrationData").getValueAsBoolean( this.keepCalibrationData);
        this.tuneGranularity = conf.getChild( "tuneGranularity").getValueAsBoolean( this.tuneGranularity);
        this.recreateSignalStatistics = conf.getChild( "recreateSignalStatistics").getValueAsBoolean( this.recreateSignalStatistics);
        this.forcedTrackingProfile = conf.getChild( "forcedTrackingProfile").getValue( this.forcedTrackingProfile);
        this.maxRandomHypotheses = conf.getChild( "maxRandomHypotheses").getValueAsInteger( this.maxRandomHypotheses);
        this.lightWeightNavigationDistance = conf.getChild( "lightWeightNavigationDistance").getValueAsFloat( this.lightWeightNavigationDistance);
    
        this.debugDirectory = conf.getChild( "debugDirectory").getValue( this.debugDirectory);
        this.deltaFillingIterations = conf.getChild( "deltaFillingIterations").getValueAsInteger( this.deltaFillingIterations);
        this.fillDistance = conf.getChild("fillDistance").getValueAsInteger( this.fillDistance);
        this.coverageMargin = conf.getChild("coverageMargin").getValueAsInteger( this.coverageMargin);
        this.fillWeightKernel = conf.getChild("fillWeightKernel").getValueAsFloat( this.fillWeightKernel);
        
        // Avalon's getChild returns an empty node when the element is absent, so a configuration
        // without an airAbsorption section adds nothing here.
        Configuration[] children = conf.getChild( "airAbsorption").getChildren();
        for( int i = 0; i < children.length; i++) {
            String key = children[i].getName();
            // There is no fallback here: a child without a value makes getValue throw
            // ConfigurationException, and non-numeric text makes Double.valueOf throw
            // NumberFormatException. A repeated element name overwrites the earlier entry.
            Double value = Double.valueOf( children[i].getValue());
            this.airAbsorption.put( key, value);
        }
    }
}
