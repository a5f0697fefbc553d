package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

/**
 * One scan of the air by a Wi-Fi card: its time interval, the card, and the measurements heard.
 * The measurements are read from the given iterator once, when the scanning is made.
 */
public class Scanning {

  private final TimeInterval timeInterval;
  private final MeasurementList measurements;
  private final Card card;

  public Scanning(TimeInterval timeInterval, Iterator<? extends Measurement> measurements, Card card) {
    this.timeInterval = timeInterval;
    this.measurements = new DefaultMeasurementList(measurements);
    this.card = card == null ? UnknownCard.INSTANCE : card;
  }

  public Scanning(TimeInterval timeInterval, Iterator<? extends Measurement> measurements) {
    this(timeInterval, measurements, UnknownCard.INSTANCE);
  }

  /**
   * A scanning in which nothing was heard.
   */
  public Scanning(TimeInterval timeInterval) {
    this(timeInterval, Collections.<Measurement>emptyList().iterator());
  }

  /**
   * A scanning whose measurements are put in time order first.
   */
  public static Scanning createFromUnsortedMeasurements(TimeInterval timeInterval,
      Iterator<? extends Measurement> measurements, Card card) {
    java.util.List<Measurement> list = new java.util.ArrayList<Measurement>();
    while (measurements.hasNext()) {
      list.add(measurements.next());
    }
    java.util.Collections.sort(list, new java.util.Comparator<Measurement>() {
      @Override
      public int compare(Measurement m1, Measurement m2) {
        return m1.getTimestamp().compareTo(m2.getTimestamp());
      }
    });
    return new Scanning(timeInterval, list.iterator(), card);
  }

  /** The time the scanning took (the name keeps the spelling callers use). */
  public TimeInterval getTimeIterval() {
    return timeInterval;
  }

  public TimeInterval getTimeInterval() {
    return timeInterval;
  }

  public Card getCard() {
    return card;
  }

  public MeasurementList getMeasurements() {
    return measurements;
  }

  public Iterator<Measurement> measurements() {
    return measurements.iterator();
  }

  public int getMeasurementCount() {
    return measurements.size();
  }

  /**
   * The access point measurements of the readings, each once, in the order first heard.
   */
  public Iterator<AccessPointMeasurement> accessPointMeasurements() {
    Set<AccessPointMeasurement> result = new LinkedHashSet<AccessPointMeasurement>();
    for (Measurement measurement : measurements) {
      result.add(measurement.getAccessPointMeasurement());
    }
    return result.iterator();
  }

  /**
   * Whether the time lies in the scanning's interval.
   */
  public boolean includes(TimePoint timePoint) {
    return timeInterval.includes(timePoint);
  }

  /**
   * The time half way between the start and the end.
   */
  public TimePoint timePointInMiddle() {
    TimePoint start = timeInterval.start();
    long halfMillis = timeInterval.end().asJavaUtilDate().getTime() - start.asJavaUtilDate().getTime();
    return start.plus(Duration.milliseconds(halfMillis / 2));
  }

  /**
   * The strongest signal heard, or UnknownPower when nothing was heard.
   */
  public Power getMaxSignalStrength() {
    Power max = null;
    for (Measurement measurement : measurements) {
      Power power = measurement.getStationMeasurement().getSignalStrength();
      if (power.isKnown() && (max == null || power.greaterThan(max))) {
        max = power;
      }
    }
    return max == null ? UnknownPower.INSTANCE : max;
  }

  @Override
  public String toString() {
    return "Scanning<" + timeInterval + ", " + measurements.size() + " measurements>";
  }
}
