/*
 * Callback that receives GPS observations, one push per observation.
 */
package com.sellenia.sitesurvey.gps;

public interface GpsObservationSink {
    void push(GpsObservation gpsObservation);
}
