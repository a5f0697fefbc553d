/*
 * Holds one tracking profile's settings: a nested particle filter configuration plus a particle
 * count, a history expiry, a branching interval, two flags and a belief model built from a
 * half-belief limit. load overwrites each value from child elements of an Avalon configuration and
 * keeps the current value as the default when a child is absent. logSettings writes most of these
 * values at debug level.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

/**
 * Configuration of a tracking profile.
 * 
 *
 */
public class TrackingProfileConfig {

    // Fields --------------------------------------------------------

    final ParticleFilterConfig baseConfig = new ParticleFilterConfig();

    int particleCount = 300;
    double historyBestBeforeTime = 10;
    float  branchingInterval = 1.0F;
    boolean occasional = false;
    boolean useMovementProfile = false;

    private float vectorHalfBeliefLimit = 2.5F;
    /**
     * Built from the 2.5 default at construction; load rebuilds it once the new limit has been
     * read.
     */
    DoubleFunction beliefModel = 
      new ExponentialDecay(0.5, vectorHalfBeliefLimit);

    // Avalon methods ------------------------------------------------

    public void load(Configuration config)
    throws ConfigurationException {

        baseConfig.readConfiguration(config);
        particleCount = config.getChild("particleCount").getValueAsInteger(particleCount);

        // Detect "never" for historyBestBeforeTime
        Configuration hbbtConfig = config.getChild("historyBestBeforeTime");
        String hbbt = hbbtConfig.getValue(null);
        // The word never, matched in any letter case, is stored as NaN rather than parsed as a
        // number.
        if ((hbbt != null) && hbbt.equalsIgnoreCase("never"))  {
            this.historyBestBeforeTime = Double.NaN;
        }
        else {
            // The double default passes through float, so a stored 10 reads back as 10.0, while
            // other values may lose precision.
            this.historyBestBeforeTime =
                hbbtConfig.getValueAsFloat((float) historyBestBeforeTime);  // reuse default
        }

        branchingInterval = config.getChild("branchingInterval").getValueAsFloat(branchingInterval);

        this.occasional = config.getChild("occasional").getValueAsBoolean(occasional);
        this.useMovementProfile = config.getChild("useMovementProfile").getValueAsBoolean(useMovementProfile);

        this.vectorHalfBeliefLimit = config.getChild("vectorHalfBeliefLimit").getValueAsFloat(vectorHalfBeliefLimit);
        this.beliefModel = new ExponentialDecay(0.5, vectorHalfBeliefLimit);
    }

    /**
     * Logs contents.
     */
    public void logSettings (Logger trackerLog) {
        trackerLog.debug("particleCount = " + particleCount);
        trackerLog.debug("historyBestBeforeTime = " + historyBestBeforeTime);
        trackerLog.debug("occasional = " + occasional);
        trackerLog.debug("useMovementProfile = " + useMovementProfile);
        baseConfig.logConfiguration(trackerLog);
    }
}
