package com.sellenia.sitesurvey.model.survey.scanning;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.Channel;

/**
 * Measurement made of an access point measurement and a station measurement.
 */
public class DefaultMeasurement implements Measurement {

  private final AccessPointMeasurement accessPointMeasurement;
  private final StationMeasurement stationMeasurement;

  public DefaultMeasurement(AccessPointMeasurement accessPointMeasurement, StationMeasurement stationMeasurement) {
    if (accessPointMeasurement == null || stationMeasurement == null) {
      throw new IllegalArgumentException("measurement part is null");
    }
    this.accessPointMeasurement = accessPointMeasurement;
    this.stationMeasurement = stationMeasurement;
  }

  @Override
  public AccessPointMeasurement getAccessPointMeasurement() {
    return accessPointMeasurement;
  }

  @Override
  public StationMeasurement getStationMeasurement() {
    return stationMeasurement;
  }

  @Override
  public TimePoint getTimestamp() {
    return stationMeasurement.getTimestamp();
  }

  /**
   * True when the station's channel equals the access point's channel, or when either is not known
   * (then nothing tells that the reading came from another channel).
   */
  @Override
  public boolean isMeasuredOnAccessPointChannel() {
    Channel stationChannel = stationMeasurement.getChannel();
    Channel accessPointChannel = accessPointMeasurement.getChannel();
    if (stationChannel == null || accessPointChannel == null || !stationChannel.isKnown()
        || !accessPointChannel.isKnown()) {
      return true;
    }
    return stationChannel.equals(accessPointChannel);
  }

  /**
   * A null other counts as weaker.
   */
  @Override
  public boolean isStrongerThan(Measurement other) {
    if (other == null) {
      return true;
    }
    return stationMeasurement.hasGreaterSignalStrength(other.getStationMeasurement());
  }

  @Override
  public boolean isFromSameSourceAs(AccessPointMeasurement other) {
    return accessPointMeasurement.equals(other);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DefaultMeasurement)) {
      return false;
    }
    DefaultMeasurement other = (DefaultMeasurement) obj;
    return accessPointMeasurement.equals(other.accessPointMeasurement)
        && stationMeasurement.equals(other.stationMeasurement);
  }

  @Override
  public int hashCode() {
    return accessPointMeasurement.hashCode() * 31 + stationMeasurement.hashCode();
  }

  @Override
  public String toString() {
    return "Measurement<" + accessPointMeasurement + " " + stationMeasurement + ">";
  }
}
