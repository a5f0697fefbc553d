package com.sellenia.wifi;

import com.sellenia.survey.physics.NullFrequency;

/**
 * A channel number that names no channel, for example an extension channel past the band edge.
 */
public class InvalidChannel extends Channel {

  public static final Channel INSTANCE = new InvalidChannel();

  private InvalidChannel() {
    super(-1, NullFrequency.INSTANCE);
  }

  @Override
  public boolean isKnown() {
    return false;
  }

  @Override
  public Channel extendAbove() {
    return this;
  }

  @Override
  public Channel extendBelow() {
    return this;
  }

  @Override
  public String toString() {
    return "-";
  }
}
