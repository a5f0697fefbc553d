package com.sellenia.rssinormalization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.sellenia.rssinormalization.conversion.ConversionFunction;

/**
 * A named normalization curve: pairs of the signal strength a card model reports and the
 * signal strength the reference card reports at the same place, both in dBm. Values between the
 * pairs are interpolated linearly; values outside the measured range have no reference value.
 */
public class RssiNormalization implements ConversionFunction {

  /** One pair of measured and reference signal strength. */
  public static final class Pair {
    private final double measured;
    private final double reference;

    public Pair(double measured, double reference) {
      this.measured = measured;
      this.reference = reference;
    }

  }

  private final String name;
  private final List<Pair> pairs;
  private final double sensitivity;

  /**
   * @param sensitivity the weakest signal (dBm) the card model still reports, NaN when unknown
   */
  public RssiNormalization(String name, List<Pair> pairs, double sensitivity) {
    if (pairs.isEmpty()) {
      throw new IllegalArgumentException("normalization " + name + " has no points");
    }
    this.name = name;
    List<Pair> sorted = new ArrayList<Pair>(pairs);
    Collections.sort(sorted, new Comparator<Pair>() {
      @Override
      public int compare(Pair p1, Pair p2) {
        return Double.compare(p1.measured, p2.measured);
      }
    });
    this.pairs = Collections.unmodifiableList(sorted);
    this.sensitivity = sensitivity;
  }

  public String getName() {
    return name;
  }

  public double getSensitivity() {
    return sensitivity;
  }

  /**
   * The reference signal strength for the measured one, or null outside the measured range.
   */
  public Double getReferenceValue(double measured) {
    return interpolate(measured, true);
  }

  /**
   * The measured signal strength that gives the reference one, or null outside the range.
   */
  public Double getMeasuredValue(double reference) {
    return interpolate(reference, false);
  }

  private Double interpolate(double x, boolean forward) {
    Pair first = pairs.get(0);
    if (pairs.size() == 1) {
      double from = forward ? first.measured : first.reference;
      double to = forward ? first.reference : first.measured;
      return x == from ? to : null;
    }
    for (int i = 0; i + 1 < pairs.size(); i++) {
      Pair a = pairs.get(i);
      Pair b = pairs.get(i + 1);
      double ax = forward ? a.measured : a.reference;
      double bx = forward ? b.measured : b.reference;
      double ay = forward ? a.reference : a.measured;
      double by = forward ? b.reference : b.measured;
      double low = Math.min(ax, bx);
      double high = Math.max(ax, bx);
      if (x >= low && x <= high) {
        if (ax == bx) {
          return ay;
        }
        return ay + (by - ay) * (x - ax) / (bx - ax);
      }
    }
    return null;
  }

  /**
   * The reference value; outside the measured range the nearest end of the curve is shifted along
   * (slope 1), so every reported value has a normalized one.
   */
  @Override
  public Double convert(int signalStrength) {
    Double value = getReferenceValue(signalStrength);
    if (value != null) {
      return value;
    }
    Pair end = signalStrength < pairs.get(0).measured ? pairs.get(0) : pairs.get(pairs.size() - 1);
    return end.reference + (signalStrength - end.measured);
  }

  @Override
  public Integer reverse(double convertedValue) {
    Double value = getMeasuredValue(convertedValue);
    if (value != null) {
      return (int) Math.round(value);
    }
    Pair lowest = pairs.get(0);
    Pair highest = pairs.get(pairs.size() - 1);
    Pair end = Math.abs(convertedValue - lowest.reference) < Math.abs(convertedValue - highest.reference) ? lowest : highest;
    return (int) Math.round(end.measured + (convertedValue - end.reference));
  }

  @Override
  public String toString() {
    return "RssiNormalization(" + name + ")";
  }
}
