package com.sellenia.wifi;

/**
 * A control channel with an optional 40 MHz extension channel, shown as "6+10". Sorts by the
 * control channel, then by the extension.
 */
public class CombinedChannel implements Comparable<CombinedChannel> {

  private final Channel controlChannel;
  private final Channel extensionChannel;

  public CombinedChannel(Channel controlChannel) {
    this(controlChannel, InvalidChannel.INSTANCE);
  }

  public CombinedChannel(Channel controlChannel, Channel extensionChannel) {
    this.controlChannel = controlChannel;
    this.extensionChannel = extensionChannel == null ? InvalidChannel.INSTANCE : extensionChannel;
  }

  public Channel getControlChannel() {
    return controlChannel;
  }

  public Channel getExtensionChannel() {
    return extensionChannel;
  }

  public boolean hasExtensionChannel() {
    return extensionChannel.isKnown();
  }

  @Override
  public int compareTo(CombinedChannel other) {
    int result = controlChannel.getNumber() - other.controlChannel.getNumber();
    if (result != 0) {
      return result;
    }
    return extensionChannel.getNumber() - other.extensionChannel.getNumber();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof CombinedChannel)) {
      return false;
    }
    CombinedChannel other = (CombinedChannel) obj;
    return controlChannel.equals(other.controlChannel) && extensionChannel.equals(other.extensionChannel);
  }

  @Override
  public int hashCode() {
    return controlChannel.hashCode() * 31 + extensionChannel.hashCode();
  }

  @Override
  public String toString() {
    if (hasExtensionChannel()) {
      return controlChannel + "+" + extensionChannel;
    }
    return controlChannel.toString();
  }
}
