package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Comparator;

/**
 * Orders measurements by the access point's MAC address.
 */
public class MeasurementByMacComparator implements Comparator<Measurement> {

  @Override
  public int compare(Measurement m1, Measurement m2) {
    return m1.getAccessPointMeasurement().getMac().compareTo(m2.getAccessPointMeasurement().getMac());
  }
}
