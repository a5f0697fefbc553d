/*
 * Holds quality thresholds and two count limits, with defaults of 25, 25, 0 and 0.
 * loadConfiguration reads each value from the child element of the same name and passes the
 * current value as the default. A missing element therefore leaves the value unchanged.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

public class ThresholdConfig {

    float lowQualityThreshold = 25;
    float highQualityThreshold = 25;
    int historyResetSignalCountLimit = 0;
    public int minVectorEvidence = 0;
    
    public void loadConfiguration( Configuration configuration ) throws ConfigurationException{
        lowQualityThreshold = configuration.getChild( "lowQualityThreshold" ).getValueAsFloat( this.lowQualityThreshold );
        highQualityThreshold = configuration.getChild( "highQualityThreshold" ).getValueAsFloat( this.highQualityThreshold );
        historyResetSignalCountLimit = configuration.getChild( "historyResetSignalCountLimit" ).getValueAsInteger( this.historyResetSignalCountLimit );
        minVectorEvidence = configuration.getChild( "minVectorEvidence" ).getValueAsInteger(minVectorEvidence);
    }
    /**
     * Writes three of the four values at debug level.
     */
    public void logSettings(Logger log) {
        log.debug("lowQualityThreshold = " + lowQualityThreshold);
        log.debug("highQualityThreshold = " + highQualityThreshold);
        log.debug("historyResetSignalCountLimit = " + historyResetSignalCountLimit);
    }

}
