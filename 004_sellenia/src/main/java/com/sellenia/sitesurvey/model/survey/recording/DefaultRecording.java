package com.sellenia.sitesurvey.model.survey.recording;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.functors.Closure;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

/**
 * A recording held in memory: its scannings in time order, the route walked and the spectrum data.
 * The scannings are read from the given iterator once, when the recording is made.
 */
public class DefaultRecording extends AbstractRecording {

  private List<Scanning> scannings;
  private final SpectrumData spectrumData;
  private final ScanningConfiguration scanningConfiguration;

  public DefaultRecording(TimeInterval timeInterval, Iterator<Scanning> scannings, Route route) {
    this(timeInterval, scannings, route, NullSpectrumData.INSTANCE);
  }

  public DefaultRecording(TimeInterval timeInterval, Iterator<Scanning> scannings, Route route,
      SpectrumData spectrumData) {
    this(timeInterval, scannings, route, spectrumData, NullScanningConfiguration.INSTANCE);
  }

  public DefaultRecording(TimeInterval timeInterval, Iterator<Scanning> scannings, Route route,
      SpectrumData spectrumData, ScanningConfiguration scanningConfiguration) {
    super(timeInterval, route);
    this.scannings = new ArrayList<Scanning>();
    while (scannings.hasNext()) {
      this.scannings.add(scannings.next());
    }
    this.spectrumData = spectrumData == null ? NullSpectrumData.INSTANCE : spectrumData;
    this.scanningConfiguration = scanningConfiguration == null ? NullScanningConfiguration.INSTANCE
        : scanningConfiguration;
  }

  @Override
  public Iterator<Scanning> scanningIterator() {
    return new ArrayList<Scanning>(scannings).iterator();
  }

  @Override
  public Iterator<TimeInterval> scanningTimeIntervalIterator() {
    List<TimeInterval> intervals = new ArrayList<TimeInterval>(scannings.size());
    for (Scanning scanning : scannings) {
      intervals.add(scanning.getTimeIterval());
    }
    return intervals.iterator();
  }

  @Override
  public int getScanningCount() {
    return scannings.size();
  }

  /**
   * The number of measurements of the scannings that lie in the interval.
   */
  @Override
  public int countSignals(TimeInterval interval) {
    int count = 0;
    for (Scanning scanning : scannings) {
      if (interval.includes(scanning.getTimeIterval().start())) {
        count += scanning.getMeasurementCount();
      }
    }
    return count;
  }

  /**
   * The last scanning that ends before the time, or null.
   */
  @Override
  public Scanning previousScanningBefore(TimePoint time) {
    Scanning result = null;
    for (Scanning scanning : scannings) {
      if (scanning.getTimeIterval().end().isBefore(time)) {
        result = scanning;
      }
    }
    return result;
  }

  @Override
  public void forEachScanning(Closure<Scanning> operation) {
    for (Scanning scanning : new ArrayList<Scanning>(scannings)) {
      operation.execute(scanning);
    }
  }

  @Override
  public SpectrumData getSpectrumData() {
    return spectrumData;
  }

  @Override
  public ScanningConfiguration getScanningConfiguration() {
    return scanningConfiguration;
  }

  /**
   * The access point measurements of all readings, each once, in the order first heard.
   */
  @Override
  public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements() {
    Set<AccessPointMeasurement> result = new LinkedHashSet<AccessPointMeasurement>();
    for (Scanning scanning : scannings) {
      for (Iterator<AccessPointMeasurement> iter = scanning.accessPointMeasurements(); iter.hasNext();) {
        result.add(iter.next());
      }
    }
    return result.iterator();
  }

  /**
   * Nothing is cached: the measurements are always read from the scannings.
   */
  @Override
  public void invalidateCachedMeasurements() {
  }

  /**
   * Replaces, in every reading, the access point measurements that are keys of the map by their
   * values. Undoable.
   */
  @Override
  public void replaceAccessPointMeasurements(java.util.Map<AccessPointMeasurement, AccessPointMeasurement> replacements) {
    final List<Scanning> original = scannings;
    final List<Scanning> replaced = new ArrayList<Scanning>(original.size());
    for (Scanning scanning : original) {
      List<Measurement> measurements = new ArrayList<Measurement>(scanning.getMeasurementCount());
      for (Measurement measurement : scanning.getMeasurements()) {
        AccessPointMeasurement replacement = replacements.get(measurement.getAccessPointMeasurement());
        measurements.add(replacement == null ? measurement
            : new DefaultMeasurement(replacement, measurement.getStationMeasurement()));
      }
      replaced.add(new Scanning(scanning.getTimeIterval(), measurements.iterator(), scanning.getCard()));
    }
    scannings = replaced;
    propertyUpdated();
    AtomicOperation.current().addUndoable(new Undoable() {
      @Override
      public void redo() {
        scannings = replaced;
        propertyUpdated();
      }

      @Override
      public void undo() {
        scannings = original;
        propertyUpdated();
      }
    });
  }
}
