/*
 * Interface for building a Recording step by step. The builder is started, fed scannings,
 * positions, interferer observations and per-frequency average-power, maximum-power and duty-cycle
 * measurements, then stopped, and getResult returns the recording. While building, the route so
 * far can be inspected: its route points, the latest position and route point, and the number of
 * measurements since the latest route point. Registered RecordingBuilderListener objects are the
 * channel for observing these steps.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.Iterator;
import java.util.List;

public interface RecordingBuilder {
    public void start();

    /**
     * This overload and stop(TimePoint) let the caller supply the instant instead of leaving it to
     * the implementation.
     */
    public void start(TimePoint startTime);

    public void setScanningConfiguration(ScanningConfiguration configuration);

    public void updateRoutePointCandidate(Position position);

    public void add(Scanning scanning);

    public void add(Position position);

    public void add(Position position, TimePoint timePoint);

    public void add(InterfererObservation interfererObservation);

    public void addAveragePower(ValueByFrequencyMeasurement<Power> averagePowerMeasurement);

    public void addMaximumPower(ValueByFrequencyMeasurement<Power> maximumPowerMeasurement);

    public void addDutyCycle(ValueByFrequencyMeasurement<Double> dutyCycleMeasurement);

    public void stop();

    public void stop(TimePoint stopTime);

    public Recording getResult();

    public int routePointCount();

    public Iterator<RoutePoint> routePoints();

    public List<RoutePoint> routePointList();

    public Position getLatestPosition();

    public RoutePoint getLatestRoutePoint();

    public Iterator<Scanning> scannings();

    public int countMeasurementsSinceLatestRoutePoint();

    public boolean isBuilding();

    public void addRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener);

    public void removeRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener);

    public void removeRoutePoint(RoutePoint routePoint);
}
