/*
 * Minimal RecordingBuilder that keeps only what a test needs to check. Registered listeners go
 * into a public list, either stop overload sets wasStopped, and the configuration given to
 * setScanningConfiguration can be read back. All other input calls are ignored, and queries return
 * fixed answers. Listeners are never notified, and no recording is built.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TestingRecordingBuilder
implements RecordingBuilder {
    /**
     * Public so tests can inspect registrations; ArrayList keeps insertion order and allows
     * duplicates, and remove drops only the first equal entry.
     */
    public List<RecordingBuilderListener> listeners = new ArrayList<RecordingBuilderListener>();
    /**
     * False until either stop overload runs; nothing resets it, not even start.
     */
    public boolean wasStopped;
    /**
     * Null until setScanningConfiguration is called.
     */
    private ScanningConfiguration scanningConfiguration;

    @Override
    public void start() {
    }

    @Override
    public void start(TimePoint startTime) {
    }

    public void add(Scanning scanning) {
    }

    public void add(Position position) {
    }

    public void add(Position position, TimePoint timePoint) {
    }

    @Override
    public void addRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener) {
        this.listeners.add(recordingBuilderListener);
    }

    @Override
    public void removeRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener) {
        this.listeners.remove(recordingBuilderListener);
    }

    public Recording getResult() {
        // Returns null rather than NullRecording.INSTANCE, so callers under test must not
        // dereference the result.
        return null;
    }

    public int routePointCount() {
        return 0;
    }

    @Override
    public Iterator<RoutePoint> routePoints() {
        // Like scannings, this returns null, whereas routePointList returns an empty list.
        return null;
    }

    @Override
    public Iterator<Scanning> scannings() {
        return null;
    }

    public void stop() {
        this.wasStopped = true;
    }

    public void stop(TimePoint stopTime) {
        this.wasStopped = true;
    }

    @Override
    public Position getLatestPosition() {
        // Returns a non-null empty position object rather than null.
        return NullPosition.INSTANCE;
    }

    @Override
    public int countMeasurementsSinceLatestRoutePoint() {
        return 0;
    }

    @Override
    public void updateRoutePointCandidate(Position position) {
    }

    @Override
    public boolean isBuilding() {
        // Reports not building at all times, even after start.
        return false;
    }

    @Override
    public RoutePoint getLatestRoutePoint() {
        return null;
    }

    @Override
    public void removeRoutePoint(RoutePoint routePoint) {
    }

    @Override
    public void add(InterfererObservation interfererObservation) {
    }

    @Override
    public void addDutyCycle(ValueByFrequencyMeasurement<Double> dutyCycleMeasurement) {
    }

    @Override
    public void addAveragePower(ValueByFrequencyMeasurement<Power> averagePowerMeasurement) {
    }

    @Override
    public void addMaximumPower(ValueByFrequencyMeasurement<Power> maximumPowerMeasurement) {
    }

    @Override
    public List<RoutePoint> routePointList() {
        return Collections.emptyList();
    }

    @Override
    public void setScanningConfiguration(ScanningConfiguration configuration) {
        this.scanningConfiguration = configuration;
    }

    /**
     * Not part of RecordingBuilder; it lets a test read back the configuration that was passed in.
     */
    public ScanningConfiguration getScanningConfiguration() {
        return this.scanningConfiguration;
    }
}
