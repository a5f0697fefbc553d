package com.sellenia.wifi;

import com.sellenia.survey.physics.Frequency;

/**
 * An IEEE 802.11 channel: its number and centre frequency. Channels 1 to 14 lie in the 2.4 GHz
 * band, higher numbers in the 5 GHz band.
 */
public class Channel implements Comparable<Channel> {

  /** Channels a 40 MHz channel spans: the extension channel lies four channel numbers away. */
  private static final int EXTENSION_CHANNEL_OFFSET = 4;

  private final int number;
  private final Frequency frequency;

  protected Channel(int number, Frequency frequency) {
    this.number = number;
    this.frequency = frequency;
  }

  /**
   * The channel with the given number. 0 (no channel reported) gives UnknownChannel; numbers that
   * name no channel (negative, 15 to 33, or past 5 GHz channel 196) give InvalidChannel.
   */
  public static Channel fromNumber(int number) {
    if (number == 0) {
      return UnknownChannel.INSTANCE;
    }
    Frequency frequency = frequencyOf(number);
    if (frequency == null) {
      return InvalidChannel.INSTANCE;
    }
    return new Channel(number, frequency);
  }

  /**
   * Reads a channel number such as "6". An empty or unreadable string gives UnknownChannel.
   */
  public static Channel parse(String string) {
    if (string == null) {
      return UnknownChannel.INSTANCE;
    }
    String trimmed = string.trim();
    if (trimmed.length() == 0) {
      return UnknownChannel.INSTANCE;
    }
    try {
      int number = Integer.parseInt(trimmed);
      if (number == 0) {
        return UnknownChannel.INSTANCE;
      }
      return fromNumber(number);
    } catch (NumberFormatException e) {
      return UnknownChannel.INSTANCE;
    }
  }

  private static Frequency frequencyOf(int number) {
    if (number >= 1 && number <= 13) {
      return Frequency.megaHertz(2407 + 5 * number);
    }
    if (number == 14) {
      return Frequency.megaHertz(2484);
    }
    if (number >= 34 && number <= 196) {
      return Frequency.megaHertz(5000 + 5 * number);
    }
    return null;
  }

  public int getNumber() {
    return number;
  }

  public Frequency getFrequency() {
    return frequency;
  }

  public boolean isKnown() {
    return true;
  }

  public boolean is2GHz() {
    return number >= 1 && number <= 14;
  }

  public boolean is5GHz() {
    return number >= 34 && number <= 196;
  }

  /**
   * The extension channel above this one for a 40 MHz channel, or InvalidChannel when the band
   * has none there.
   */
  public Channel extendAbove() {
    return extension(number + EXTENSION_CHANNEL_OFFSET);
  }

  /**
   * The extension channel below this one for a 40 MHz channel, or InvalidChannel when the band
   * has none there.
   */
  public Channel extendBelow() {
    return extension(number - EXTENSION_CHANNEL_OFFSET);
  }

  private Channel extension(int extensionNumber) {
    if (!isKnown()) {
      return InvalidChannel.INSTANCE;
    }
    Channel candidate = fromNumber(extensionNumber);
    if (is2GHz()) {
      return candidate.is2GHz() && candidate.getNumber() <= 13 ? candidate : InvalidChannel.INSTANCE;
    }
    return ChannelSet.A_CHANNELS.contains(candidate) ? candidate : InvalidChannel.INSTANCE;
  }

  @Override
  public int compareTo(Channel other) {
    return number - other.number;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    return number == ((Channel) obj).number;
  }

  @Override
  public int hashCode() {
    return number;
  }

  @Override
  public String toString() {
    return Integer.toString(number);
  }
}
