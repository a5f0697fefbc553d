/*
 * Callback that receives a GpsPoint through updated.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.gps.GpsPoint;

public interface GpsPointUpdateListener {

    void updated(GpsPoint gpsPoint);

}
