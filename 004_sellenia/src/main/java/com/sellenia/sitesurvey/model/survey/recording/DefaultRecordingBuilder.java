package com.sellenia.sitesurvey.model.survey.recording;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

/**
 * Collects what happens during a survey walk (scannings from the card, positions the user clicks,
 * spectrum data) between start and stop, and makes a DefaultRecording of it. Times not given come
 * from the time source. Listeners are told of each step. Safe for use from the scanning thread and
 * the user interface thread at once.
 */
public class DefaultRecordingBuilder implements RecordingBuilder {

  private final TimeSource timeSource;
  private final List<RecordingBuilderListener> listeners = new CopyOnWriteArrayList<RecordingBuilderListener>();

  private TimePoint startTime;
  private TimePoint stopTime;
  private boolean building;
  private ScanningConfiguration scanningConfiguration = NullScanningConfiguration.INSTANCE;
  private final List<Scanning> scannings = new ArrayList<Scanning>();
  private final List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
  private final List<InterfererObservation> interfererObservations = new ArrayList<InterfererObservation>();
  private final List<ValueByFrequencyMeasurement<Power>> averagePowers = new ArrayList<ValueByFrequencyMeasurement<Power>>();
  private final List<ValueByFrequencyMeasurement<Power>> maximumPowers = new ArrayList<ValueByFrequencyMeasurement<Power>>();
  private final List<ValueByFrequencyMeasurement<Double>> dutyCycles = new ArrayList<ValueByFrequencyMeasurement<Double>>();

  public DefaultRecordingBuilder(TimeSource timeSource) {
    this.timeSource = timeSource;
  }

  @Override
  public void start() {
    start(timeSource.now());
  }

  /**
   * Starts a new recording; what an earlier recording collected is dropped.
   */
  @Override
  public void start(TimePoint startTime) {
    synchronized (this) {
      this.startTime = startTime;
      this.stopTime = null;
      scannings.clear();
      routePoints.clear();
      interfererObservations.clear();
      averagePowers.clear();
      maximumPowers.clear();
      dutyCycles.clear();
      building = true;
    }
    for (RecordingBuilderListener listener : listeners) {
      listener.recordingStarted();
    }
  }

  @Override
  public synchronized void setScanningConfiguration(ScanningConfiguration configuration) {
    this.scanningConfiguration = configuration == null ? NullScanningConfiguration.INSTANCE : configuration;
  }

  @Override
  public void updateRoutePointCandidate(Position position) {
    for (RecordingBuilderListener listener : listeners) {
      listener.routePointCandidatePositionUpdated(position);
    }
  }

  @Override
  public void add(Scanning scanning) {
    synchronized (this) {
      // A scanning begun before the start holds measurements from before the recording.
      if (startTime != null && scanning.getTimeIterval().start().isBefore(startTime)) {
        return;
      }
      // A scanning delivered after the stop lies outside the recording.
      if (stopTime != null) {
        return;
      }
      scannings.add(scanning);
    }
    for (RecordingBuilderListener listener : listeners) {
      listener.scanningAdded(scanning);
    }
  }

  @Override
  public void add(Position position) {
    add(position, timeSource.now());
  }

  @Override
  public void add(Position position, TimePoint timePoint) {
    synchronized (this) {
      routePoints.add(new DefaultRoutePoint(position, timePoint));
    }
    for (RecordingBuilderListener listener : listeners) {
      listener.positionAdded(position, timePoint);
    }
  }

  @Override
  public synchronized void add(InterfererObservation interfererObservation) {
    interfererObservations.add(interfererObservation);
  }

  @Override
  public synchronized void addAveragePower(ValueByFrequencyMeasurement<Power> averagePowerMeasurement) {
    averagePowers.add(averagePowerMeasurement);
  }

  @Override
  public synchronized void addMaximumPower(ValueByFrequencyMeasurement<Power> maximumPowerMeasurement) {
    maximumPowers.add(maximumPowerMeasurement);
  }

  @Override
  public synchronized void addDutyCycle(ValueByFrequencyMeasurement<Double> dutyCycleMeasurement) {
    dutyCycles.add(dutyCycleMeasurement);
  }

  @Override
  public void stop() {
    stop(timeSource.now());
  }

  @Override
  public void stop(TimePoint stopTime) {
    synchronized (this) {
      if (!building) {
        return;
      }
      this.stopTime = stopTime;
      building = false;
    }
    for (RecordingBuilderListener listener : listeners) {
      listener.recordingStopped();
    }
  }

  /**
   * The recording from start to stop (or to now while still building), with the route points in
   * that interval. Null before the first start.
   */
  @Override
  public synchronized Recording getResult() {
    if (startTime == null) {
      return null;
    }
    TimePoint end = stopTime != null ? stopTime : timeSource.now();
    if (end.isBefore(startTime)) {
      end = startTime;
    }
    TimeInterval interval = TimeInterval.closed(startTime, end);
    List<RoutePoint> within = new ArrayList<RoutePoint>();
    for (RoutePoint point : routePoints) {
      if (interval.includes(point.getTimestamp())) {
        within.add(point);
      }
    }
    SpectrumData spectrumData = new DefaultSpectrumData(interfererObservations.iterator(), dutyCycles, averagePowers,
        maximumPowers);
    return new DefaultRecording(interval, new ArrayList<Scanning>(scannings).iterator(), new Route(within), spectrumData,
        scanningConfiguration);
  }

  @Override
  public synchronized int routePointCount() {
    return routePoints.size();
  }

  @Override
  public synchronized Iterator<RoutePoint> routePoints() {
    return new ArrayList<RoutePoint>(routePoints).iterator();
  }

  @Override
  public synchronized List<RoutePoint> routePointList() {
    return new ArrayList<RoutePoint>(routePoints);
  }

  @Override
  public synchronized Position getLatestPosition() {
    RoutePoint latest = getLatestRoutePoint();
    return latest == null ? NullPosition.INSTANCE : latest.getPosition();
  }

  @Override
  public synchronized RoutePoint getLatestRoutePoint() {
    return routePoints.isEmpty() ? null : routePoints.get(routePoints.size() - 1);
  }

  @Override
  public synchronized Iterator<Scanning> scannings() {
    return new ArrayList<Scanning>(scannings).iterator();
  }

  /**
   * Measurements of the scannings that started after the latest route point (all of them when
   * there is none).
   */
  @Override
  public synchronized int countMeasurementsSinceLatestRoutePoint() {
    RoutePoint latest = getLatestRoutePoint();
    int count = 0;
    for (Scanning scanning : scannings) {
      if (latest == null || scanning.getTimeIterval().start().isAfter(latest.getTimestamp())) {
        count += scanning.getMeasurementCount();
      }
    }
    return count;
  }

  @Override
  public synchronized boolean isBuilding() {
    return building;
  }

  @Override
  public void addRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener) {
    listeners.add(recordingBuilderListener);
  }

  @Override
  public void removeRecordingBuilderListener(RecordingBuilderListener recordingBuilderListener) {
    listeners.remove(recordingBuilderListener);
  }

  @Override
  public void removeRoutePoint(RoutePoint routePoint) {
    boolean removed;
    synchronized (this) {
      removed = routePoints.remove(routePoint);
    }
    if (removed) {
      for (RecordingBuilderListener listener : listeners) {
        listener.routePointRemoved(routePoint);
      }
    }
  }
}
