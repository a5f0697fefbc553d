package com.sellenia.wifi;

import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Set;

/**
 * The radio frequency bands of Wi-Fi: 2.4 GHz and 5 GHz.
 */
public enum FrequencyBand {
  TWO(2.4), FIVE(5.0), UNKNOWN(Double.NaN);

  /** The real bands, without UNKNOWN, in frequency order. */
  public static final Set<FrequencyBand> KNOWN_VALUES = Collections.unmodifiableSet(EnumSet.of(TWO, FIVE));

  private final double gigaHertz;

  FrequencyBand(double gigaHertz) {
    this.gigaHertz = gigaHertz;
  }

  /** Text for messages, e.g. "2.4 GHz". */
  public String describe() {
    return isKnown() ? (gigaHertz == Math.rint(gigaHertz) ? String.valueOf((int) gigaHertz) : String.valueOf(gigaHertz)) + " GHz" : "unknown band";
  }

  public boolean isKnown() {
    return this != UNKNOWN;
  }

  /**
   * True when the channel is a known channel whose primary lies in this band. UNKNOWN contains
   * nothing.
   */
  public boolean contains(com.sellenia.wifi.channel.Channel channel) {
    if (!isKnown() || !channel.isKnown()) {
      return false;
    }
    return this == TWO ? channel.is2GHz() : channel.is5GHz();
  }

  /** The band of the channel; UNKNOWN for channels that are not known. */
  public static FrequencyBand of(Channel channel) {
    if (channel.is2GHz()) {
      return TWO;
    }
    if (channel.is5GHz()) {
      return FIVE;
    }
    return UNKNOWN;
  }

  /**
   * Orders bands from the lowest frequency up; UNKNOWN comes last.
   */
  public static Comparator<FrequencyBand> getFrequencyOrderComparator() {
    return new Comparator<FrequencyBand>() {
      @Override
      public int compare(FrequencyBand b1, FrequencyBand b2) {
        if (b1 == b2) {
          return 0;
        }
        if (!b1.isKnown()) {
          return 1;
        }
        if (!b2.isKnown()) {
          return -1;
        }
        return Double.compare(b1.gigaHertz, b2.gigaHertz);
      }
    };
  }
}
