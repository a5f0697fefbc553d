package com.sellenia.wifi;

/**
 * A channel together with the 802.11 band (a, b, g, n) it is used in.
 */
public class BandChannel implements Comparable<BandChannel> {

  public static final BandChannel UNKNOWN = new BandChannel(WlanBand.UNKNOWN, UnknownChannel.INSTANCE);

  private final WlanBand band;
  private final Channel channel;
  private final Channel extensionChannel;

  public BandChannel(WlanBand band, Channel channel) {
    if (band == null || channel == null) {
      throw new IllegalArgumentException("band or channel is null");
    }
    this.band = band;
    this.channel = channel;
    this.extensionChannel = UnknownChannel.INSTANCE;
  }

  /**
   * A 40 MHz channel of band n: the control channel and its extension channel.
   */
  public BandChannel(WlanBand band, Channel channel, Channel extensionChannel) {
    if (band == null || channel == null || extensionChannel == null) {
      throw new IllegalArgumentException("band or channel is null");
    }
    this.band = band;
    this.channel = channel;
    this.extensionChannel = extensionChannel;
  }

  public Channel getExtensionChannel() {
    return extensionChannel;
  }

  /**
   * The channel numbers, e.g. "6" or "6+10" with an extension channel.
   */
  public String getChannelDescription() {
    if (hasExtensionChannel()) {
      return channel + "+" + extensionChannel;
    }
    return channel.toString();
  }

  /**
   * Standard and channel, e.g. "11n 6+10".
   */
  public String getDescription() {
    return band.getShortStandardName() + " " + getChannelDescription();
  }

  public boolean hasExtensionChannel() {
    return extensionChannel.isKnown();
  }

  public WlanBand getBand() {
    return band;
  }

  public Channel getChannel() {
    return channel;
  }

  /**
   * The same band on another channel.
   */
  public BandChannel onChannel(Channel otherChannel) {
    if (channel.equals(otherChannel)) {
      return new BandChannel(band, otherChannel, extensionChannel);
    }
    return new BandChannel(band, otherChannel);
  }

  public boolean isKnown() {
    return band.isKnown() && channel.isKnown();
  }

  @Override
  public int compareTo(BandChannel other) {
    int result = band.compareTo(other.band);
    if (result != 0) {
      return result;
    }
    result = channel.compareTo(other.channel);
    if (result != 0) {
      return result;
    }
    return extensionChannel.compareTo(other.extensionChannel);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BandChannel)) {
      return false;
    }
    BandChannel other = (BandChannel) obj;
    return band == other.band && channel.equals(other.channel) && extensionChannel.equals(other.extensionChannel);
  }

  @Override
  public int hashCode() {
    return band.hashCode() * 31 + channel.hashCode();
  }

  @Override
  public String toString() {
    if (hasExtensionChannel()) {
      return band.getShortBandString() + channel + "+" + extensionChannel;
    }
    return band.getShortBandString() + channel;
  }
}
