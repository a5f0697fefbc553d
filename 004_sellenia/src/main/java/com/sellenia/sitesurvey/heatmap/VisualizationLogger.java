package com.sellenia.sitesurvey.heatmap;

import org.apache.log4j.Logger;

/**
 * A simple logging utility that contains the Logger used for logging
 * exclusively visualization-related data. 
 */
public class VisualizationLogger
{
    /**
     * Not synchronized; concurrent first calls may each call getLogger, which returns the same
     * named logger.
     */
    private static Logger logger;

    /**
     * Gets the visualization logger.
     * 
     * @return The visualization logger.
     */
    public static Logger getLogger()
    {
        // lazily created on first use
        if ( logger == null ) {
            logger = Logger.getLogger( "visualization" );
        }
        return logger;
    }
}
