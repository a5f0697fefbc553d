/*
 * Holds one RSSI pair for the normalization tables: an int measured value and a double reference
 * value, fixed at construction since there are no setters.
 */
package com.sellenia.sitesurvey.ui.normalization;

public class RssiMeasurement {

  private double referenceEntry;
  private int measuredEntry;

  public RssiMeasurement(final double referenceRssi,
      final int measuredRssi) {
    this.referenceEntry = referenceRssi;
    this.measuredEntry = measuredRssi;
  }

  // Shown in the first table column
  public int getMeasuredEntry() {
    return measuredEntry;
  }

  // Shown in the second table column
  public double getReferenceEntry() {
    return referenceEntry;
  }

  /**
   * Lists reference before measured, the reverse of the table column order.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("MEASUREMENT: ");
    builder.append("reference: ");
    builder.append(referenceEntry);
    builder.append(" measured: ");
    builder.append(measuredEntry);
    return builder.toString();
  }

}
