/*
 * Builds one chart TimeSeries for each access point measurement given at construction and fills
 * them scanning by scanning through add(). For each access point measured on its channel, a
 * scanning writes the converted signal strength at that measurement's timestamp. Every other known
 * access point gets a null at the scanning's start, which leaves a gap in its line. The key set is
 * fixed at construction; measurements of other access points are ignored. newResult wraps the
 * series into a collection, paired with a list of keys in the same order.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class TimeSeriesBuilder {

    /**
     * Keys never change after construction; the HashMap's iteration order is unspecified.
     */
    private final Map<AccessPointMeasurement, TimeSeries> timeSeriesMap;
    /**
     * This function is applied to each signal strength before it is stored.
     */
    private final ConversionFunction conversionFunctionProvider;

    public TimeSeriesBuilder(Set<AccessPointMeasurement> accessPointMeasurements) {
        this(accessPointMeasurements, IdentityConversionFunction.INSTANCE);
    }

    public TimeSeriesBuilder(Set<AccessPointMeasurement> accessPointMeasurements,
                             ConversionFunction conversionFunction) {
        this.conversionFunctionProvider = conversionFunction;
        this.timeSeriesMap = createTimeSeriesMap(accessPointMeasurements);

    }

    public void add(Scanning scanning) {
        addMeasurementValues(scanning);
        addMissingValues(scanning);

    }

    private void addMeasurementValues(Scanning scanning) {
        Iterator<Measurement> measurementIter = scanning.measurements();
        while (measurementIter.hasNext()) {
            addValuesFrom(measurementIter.next());
        }
    }

    private void addMissingValues(Scanning scanning) {
        for (AccessPointMeasurement measurement : accessPointMeasurementsNotInScanning(scanning)) {
            // A null value at the scanning start marks the access point as absent there. Example:
            // a scanning starting at t=5000 without AP B adds (5000, null) to B's series.
            timeSeriesMap.get(measurement).addOrUpdate(timeFrom(scanning),
                                                       null);
        }
    }

    private Set<AccessPointMeasurement> accessPointMeasurementsNotInScanning(Scanning scanning) {

        // The key set is copied so that removing entries does not touch the map.
        Set<AccessPointMeasurement> apMeasurements = new HashSet<AccessPointMeasurement>(
                timeSeriesMap.keySet());
        Iterator<Measurement> iter = scanning.measurements();
        while (iter.hasNext()) {
            Measurement measurement = iter.next();
            // Measurements off the access point's channel do not count as present, which matches
            // addValuesFrom skipping them.
            if (measurement.isMeasuredOnAccessPointChannel()) {
                apMeasurements.remove(measurement.getAccessPointMeasurement());
            }
        }

        return apMeasurements;
    }

    private void addValuesFrom(Measurement measurement) {
        if (!measurement.isMeasuredOnAccessPointChannel()) {
            return;
        }
        TimeSeries timeSeries = timeSeriesMap.get(measurement
                .getAccessPointMeasurement());
        // A measured access point outside the construction set has no series and is skipped.
        if (timeSeries == null) {
            return;
        }
        FixedMillisecond time = timeFrom(measurement);
        // addOrUpdate replaces any earlier value at the same millisecond, so the last measurement
        // at that time wins.
        timeSeries.addOrUpdate(time, valueFrom(measurement));
    }

    private Double valueFrom(Measurement measurement) {
        // The int cast drops any fractional part of the dBm value before conversion.
        int signalStrength = (int) measurement.getStationMeasurement()
                .getSignalStrength().dBmValue();
        return conversionFunctionProvider.convert(signalStrength);
    }

    private static FixedMillisecond timeFrom(Scanning scanning) {
        return timeFrom(scanning.getTimeIterval().start());
    }

    private static FixedMillisecond timeFrom(Measurement measurement) {
        return timeFrom(measurement.getStationMeasurement().getTimestamp());
    }

    private static FixedMillisecond timeFrom(TimePoint timePoint) {
        return new FixedMillisecond(timePoint.asJavaUtilDate().getTime());
    }

    private static Map<AccessPointMeasurement, TimeSeries> createTimeSeriesMap(Set<AccessPointMeasurement> accessPointMeasurements) {
        Map<AccessPointMeasurement, TimeSeries> timeSeriesMap = new HashMap<AccessPointMeasurement, TimeSeries>();
        for (AccessPointMeasurement key : accessPointMeasurements) {
            timeSeriesMap.put(key, createTimeSeries(key));
        }
        return timeSeriesMap;
    }

    private static TimeSeries createTimeSeries(AccessPointMeasurement measurement) {
        // Each series is named by the key's toString and keyed by FixedMillisecond periods.
        return new TimeSeries(measurement.toString(), FixedMillisecond.class);
    }

    /**
     * The map's own TimeSeries objects are added, so later add() calls also change series in
     * results already returned.
     */
    public ScanningTimeSeries newResult() {
        List<AccessPointMeasurement> accessPointMeasurements = new ArrayList<AccessPointMeasurement>(
                timeSeriesMap.size());
        TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
        // Filling the collection and the list in one loop keeps them aligned: series i belongs to
        // list element i.
        for (Map.Entry<AccessPointMeasurement, TimeSeries> entry : timeSeriesMap.entrySet()) {
            timeSeriesCollection.addSeries(entry.getValue());
            accessPointMeasurements.add(entry.getKey());
        }
        return new ScanningTimeSeries(timeSeriesCollection,
                                      accessPointMeasurements);

    }

}
