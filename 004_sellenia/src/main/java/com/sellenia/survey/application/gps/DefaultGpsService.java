/*
 * Holds the most recent GPS observation pushed in through the sink side and hands it out through
 * GpsService, telling registered listeners after each push. Until the first push the observation
 * is null, and hasLatestGpsObservation reports false.
 */
package com.sellenia.survey.application.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.gps.GpsObservationSink;

public class DefaultGpsService implements GpsObservationSink, GpsService {

    private GpsObservation latestObservation;
    private final UpdateSupport updateSupport = new UpdateSupport();

    @Override
    public GpsObservation getLatestGpsObservation() {
        return latestObservation;
    }

    @Override
    public void push(GpsObservation observation) {
        latestObservation = observation;
        // The field is assigned before listeners are told, so a listener that reads
        // getLatestGpsObservation gets the new observation.
        updateSupport.stateUpdated();
    }

    @Override
    public boolean hasLatestGpsObservation() {
        return latestObservation != null;
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }
}
