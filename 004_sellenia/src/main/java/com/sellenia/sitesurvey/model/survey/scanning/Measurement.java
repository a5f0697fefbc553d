package com.sellenia.sitesurvey.model.survey.scanning;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * One reading of a scan: what was heard of an access point (AccessPointMeasurement) and how it
 * was heard at the station (StationMeasurement: time, signal, noise, channel).
 */
public interface Measurement {

  AccessPointMeasurement getAccessPointMeasurement();

  StationMeasurement getStationMeasurement();

  TimePoint getTimestamp();

  /**
   * Whether the station listened on the channel the access point uses (not a neighbouring channel
   * where the signal leaked).
   */
  boolean isMeasuredOnAccessPointChannel();

  /** Whether this reading's signal is stronger than the other's. */
  boolean isStrongerThan(Measurement other);

  /** Whether this reading comes from the access point radio the measurement describes. */
  boolean isFromSameSourceAs(AccessPointMeasurement accessPointMeasurement);
}
