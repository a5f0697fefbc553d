/*
 * Forwards GPS point dialog requests to a factory that can be set after this proxy is created.
 * Until one is set, or while it is null, requests are silently dropped.
 */
package com.sellenia.sitesurvey;

import com.sellenia.gps.GpsPoint;
import com.sellenia.sitesurvey.ui.survey.GpsPointDialogFactory;
import com.sellenia.sitesurvey.ui.survey.GpsPointUpdateListener;

public class GpsPointDialogFactoryProxy implements GpsPointDialogFactory {

    private GpsPointDialogFactory dialogFactory;

    /**
     * Can be replaced at any time; later calls go to the new factory.
     */
    public void setDialogFactory(GpsPointDialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    @Override
    public void showGpsPointDialog(GpsPointUpdateListener gpsPointUpdateListener) {
        if (dialogFactory != null) {
            dialogFactory.showGpsPointDialog(gpsPointUpdateListener);
        }
    }

    @Override
    public void showGpsPointDialog(GpsPointUpdateListener gpsPointUpdateListener, GpsPoint initialGpsPoint) {
        if (dialogFactory != null) {
            dialogFactory.showGpsPointDialog(gpsPointUpdateListener, initialGpsPoint);
        }
    }

}
