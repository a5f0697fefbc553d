package com.sellenia.wifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A Wi-Fi data rate in megabits per second.
 */
public class DataRate implements Comparable<DataRate> {

  /** The unit text of data rates. */
  public static final String MEGABITS_PER_SECOND = "Mbps";

  /** The rates of 802.11b (1, 2, 5.5, 11) and 802.11a/g (6 to 54), ascending. */
  private static final List<Double> ABG_RATES = Collections.unmodifiableList(
      Arrays.asList(1.0, 2.0, 5.5, 6.0, 9.0, 11.0, 12.0, 18.0, 24.0, 36.0, 48.0, 54.0));

  private final double megabitsPerSecond;

  public DataRate(double megabitsPerSecond) {
    this.megabitsPerSecond = megabitsPerSecond;
  }

  public static DataRate megaBitsPerSecond(double value) {
    return new DataRate(value);
  }

  /**
   * The legacy (802.11a/b/g) rates in Mbps, ascending.
   */
  public static List<Double> getABGDataRates() {
    return ABG_RATES;
  }

  /**
   * The legacy rates and the 802.11n MCS rates (20 and 40 MHz, long and short guard interval, up to
   * four streams), each once, ascending.
   */
  public static List<DataRate> getAllDataRates() {
    List<Double> values = new ArrayList<Double>(ABG_RATES);
    for (int mcs = 0; mcs <= McsRateTable.maxSupportedMcsIndexFrom(4); mcs++) {
      for (boolean bonding : new boolean[] { false, true }) {
        for (boolean shortGi : new boolean[] { false, true }) {
          DataRate rate = McsRateTable.getDataRateFor(mcs, bonding, shortGi);
          double value = rate.toMegabitsPerSecond();
          if (rate.isKnown() && !values.contains(value)) {
            values.add(value);
          }
        }
      }
    }
    Collections.sort(values);
    List<DataRate> rates = new ArrayList<DataRate>(values.size());
    for (Double value : values) {
      rates.add(new DataRate(value));
    }
    return rates;
  }

  public double toMegabitsPerSecond() {
    return megabitsPerSecond;
  }

  public boolean isKnown() {
    return true;
  }

  public boolean greaterThan(DataRate other) {
    return compareTo(other) > 0;
  }

  public boolean lessThan(DataRate other) {
    return compareTo(other) < 0;
  }

  @Override
  public int compareTo(DataRate other) {
    return Double.compare(megabitsPerSecond, other.megabitsPerSecond);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DataRate)) {
      return false;
    }
    DataRate other = (DataRate) obj;
    return isKnown() == other.isKnown() && Double.compare(megabitsPerSecond, other.megabitsPerSecond) == 0;
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(megabitsPerSecond);
    return (int) (bits ^ (bits >>> 32));
  }

  /**
   * The rate with "Mbps", e.g. "54 Mbps" or "5.5 Mbps".
   */
  @Override
  public String toString() {
    if (megabitsPerSecond == Math.rint(megabitsPerSecond)) {
      return (long) megabitsPerSecond + " Mbps";
    }
    return megabitsPerSecond + " Mbps";
  }
}
