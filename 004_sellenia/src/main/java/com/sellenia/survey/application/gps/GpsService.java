/*
 * Read side of GPS state: whether an observation exists, the latest one, and change listeners.
 */
package com.sellenia.survey.application.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.gps.GpsObservation;

public interface GpsService {

    boolean hasLatestGpsObservation();

    GpsObservation getLatestGpsObservation();

    void addUpdateListener(UpdateListener listener);
}
