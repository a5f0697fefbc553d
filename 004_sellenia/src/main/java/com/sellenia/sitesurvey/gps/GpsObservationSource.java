/*
 * Producer of GPS observations that forwards them to the sinks added here.
 */
package com.sellenia.sitesurvey.gps;

public interface GpsObservationSource {

    void addSink( GpsObservationSink sink );
    
}
