/*
 * Pairs a JFreeChart series collection with a list of measurements, where each measurement's list
 * position is the index of its series in the collection. Both are kept as passed in, so the two
 * must be built in the same order.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

import java.util.List;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Res: Stores timeseries data of a Survey (Scannings).
 */
public class ScanningTimeSeries {
    private final TimeSeriesCollection timeSeriesCollection;
    private final List<AccessPointMeasurement> accessPointMeasurements;

    public ScanningTimeSeries(TimeSeriesCollection timeSeriesCollection,
                              List<AccessPointMeasurement> accessPointMeasurements) {
        this.timeSeriesCollection = timeSeriesCollection;
        this.accessPointMeasurements = accessPointMeasurements;
    }

    public TimeSeriesCollection getTimeSeriesCollection() {
        return timeSeriesCollection;
    }

    public TimeSeries timeSeriesFor(AccessPointMeasurement measurement) {
        return timeSeriesCollection.getSeries(seriesIndexFor(measurement));
    }

    /**
     * Uses equals on the list. A measurement that is absent gives -1, and timeSeriesFor then
     * passes that index to getSeries, which rejects it with an IllegalArgumentException.
     */
    public int seriesIndexFor(AccessPointMeasurement accessPointMeasurement) {
        return accessPointMeasurements.indexOf(accessPointMeasurement);
    }
}
