package com.sellenia.client.structure;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.UnknownChannel;
import com.smardec.j2native.Argument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt8;

/**
 * The {@code HTINFO} wraps the 802.11n HT Information element of a SelleniaAPI scan result: the
 * primary (control) channel and the secondary channel offset (IEEE 802.11n 7.3.2.58).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class HTINFO extends Structure {

  private static final int SECONDARY_CHANNEL_OFFSET_MASK = 0x03;
  private static final int SECONDARY_ABOVE = 1;
  private static final int SECONDARY_BELOW = 3;
  /** A 40 MHz channel spans the control channel and the channel four numbers above or below. */
  private static final int EXTENSION_DISTANCE = 4;

  public UInt8 primaryChannel = new UInt8();
  public UInt8 subset1 = new UInt8();
  public UInt8 subset2 = new UInt8();
  public UInt8 subset3 = new UInt8();

  public HTINFO() {
    super(new Argument[0], 1);
    initialize(new Argument[] { primaryChannel, subset1, subset2, subset3 });
  }

  public Channel getControlChannel() {
    int number = primaryChannel.intValue();
    return number == 0 ? UnknownChannel.INSTANCE : Channel.fromNumber(number);
  }

  /**
   * The secondary channel of a 40 MHz operation, or the unknown channel when none is used.
   */
  public Channel getExtensionChannel() {
    int control = primaryChannel.intValue();
    int offset = subset1.intValue() & SECONDARY_CHANNEL_OFFSET_MASK;
    if (control == 0) {
      return UnknownChannel.INSTANCE;
    }
    if (offset == SECONDARY_ABOVE) {
      return Channel.fromNumber(control + EXTENSION_DISTANCE);
    }
    if (offset == SECONDARY_BELOW && control > EXTENSION_DISTANCE) {
      return Channel.fromNumber(control - EXTENSION_DISTANCE);
    }
    return UnknownChannel.INSTANCE;
  }
}
