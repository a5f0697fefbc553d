/*
 * Shows a GPS point dialog wired to a listener, optionally given an existing GpsPoint.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.gps.GpsPoint;

public interface GpsPointDialogFactory {

    void showGpsPointDialog(
        GpsPointUpdateListener gpsPointUpdateListener);

    void showGpsPointDialog(GpsPointUpdateListener gpsPointUpdateListener,
        GpsPoint gpsPoint);

}
