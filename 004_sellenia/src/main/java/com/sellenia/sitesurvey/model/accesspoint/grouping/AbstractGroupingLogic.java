package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.WlanBand;

/**
 * Base of grouping logics: the names, and the band test all logics share.
 */
public abstract class AbstractGroupingLogic implements GroupingLogic {

  private final String name;
  private final String displayName;

  protected AbstractGroupingLogic(String name, String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  protected AbstractGroupingLogic(String name) {
    this(name, name);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Whether both measurements are from the same radio band: both 5 GHz (802.11a) or both 2.4 GHz
   * (802.11b/g). 802.11n and unknown bands go by the channel.
   */
  protected static boolean inSameRadioBand(AccessPointMeasurement m1, AccessPointMeasurement m2) {
    return is5GHz(m1) == is5GHz(m2);
  }

  private static boolean is5GHz(AccessPointMeasurement measurement) {
    if (measurement.getWlanBand() == WlanBand.A) {
      return true;
    }
    if (measurement.getWlanBand() == WlanBand.B || measurement.getWlanBand() == WlanBand.G) {
      return false;
    }
    return measurement.getChannel() != null && measurement.getChannel().is5GHz();
  }

  @Override
  public boolean equals(Object obj) {
    return obj != null && obj.getClass() == getClass() && ((AbstractGroupingLogic) obj).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return displayName;
  }
}
