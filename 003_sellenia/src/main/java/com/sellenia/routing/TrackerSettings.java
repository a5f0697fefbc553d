package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Settings of the default positioning system, read from the "algorithm" element of its factory
 * configuration. Every value keeps its default when its element is missing.
 */
public class TrackerSettings {

    /** Tune the topology granularity to the survey data (never done with physical sources). */
    public boolean tuneGranularity = false;

    /** Rebuild the signal statistics of the model service instead of using cached ones. */
    public boolean recreateSignalStatistics = false;

    /** Estimate the locations of signal sources from the calibration data. */
    public boolean estimateSignalSourceLocations = false;

    /** Keep the calibration data when signal source locations are estimated. */
    public boolean keepCalibrationData = true;

    /** Which sensor types (infrared, smart sensor) the quantity service supports. */
    public SensorConfig calibrationData = new SensorConfig();

    /** Number of estimates the quality history of a workspace keeps. */
    public int historyLength = 10;

    /** Movement profile forced on every target, or null to use the targets' own profiles. */
    public String forcedTrackingProfile = null;

    /** Upper limit of random hypotheses for RANDOM_ESTIMATE requests; 0 disables them. */
    public int maxRandomHypotheses = 5;

    public TrackerSettings() {
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        tuneGranularity = configuration.getChild("tuneGranularity").getValueAsBoolean(tuneGranularity);
        recreateSignalStatistics = configuration.getChild("recreateSignalStatistics")
            .getValueAsBoolean(recreateSignalStatistics);
        estimateSignalSourceLocations = configuration.getChild("estimateSignalSourceLocations")
            .getValueAsBoolean(estimateSignalSourceLocations);
        keepCalibrationData = configuration.getChild("keepCalibrationData")
            .getValueAsBoolean(keepCalibrationData);
        calibrationData = new SensorConfig(configuration.getChild("sensors"));
        historyLength = configuration.getChild("historyLength").getValueAsInteger(historyLength);
        forcedTrackingProfile = configuration.getChild("forcedTrackingProfile")
            .getValue(forcedTrackingProfile);
        maxRandomHypotheses = configuration.getChild("maxRandomHypotheses")
            .getValueAsInteger(maxRandomHypotheses);
    }
}
