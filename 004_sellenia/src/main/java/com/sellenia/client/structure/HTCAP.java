package com.sellenia.client.structure;

import com.smardec.j2native.Argument;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Structure;
import com.smardec.j2native.UInt16;
import com.smardec.j2native.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code HTCAP} wraps the 802.11n HT Capabilities element of a SelleniaAPI scan result: the
 * 16-bit capabilities info and the 16-byte supported MCS set bitmask (IEEE 802.11n 7.3.2.57).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Nm", justification = "This class follows C naming conventions.")
public class HTCAP extends Structure {

  private static final int SUPPORTED_CHANNEL_WIDTH_SET = 1 << 1;
  private static final int GREENFIELD = 1 << 4;
  private static final int SHORT_GI_20 = 1 << 5;
  private static final int SHORT_GI_40 = 1 << 6;
  /** MCS 0..76 are defined; the bitmask holds 77 meaningful bits. */
  private static final int MCS_COUNT = 77;

  public UInt16  capabilitiesInfo = new UInt16();
  public UInt8   ampduParameters = new UInt8();
  public UInt8[] supportedMcsSet = ArrayHelper.createUInt8Array(16);

  public HTCAP() {
    super(new Argument[0], 1);
    initialize(new Argument[] { capabilitiesInfo, ampduParameters, new ArrayArgument(supportedMcsSet) });
  }

  public boolean isChannelBondingSupported() {
    return (capabilitiesInfo.intValue() & SUPPORTED_CHANNEL_WIDTH_SET) != 0;
  }

  public boolean isGreenfield() {
    return (capabilitiesInfo.intValue() & GREENFIELD) != 0;
  }

  public boolean isSgi20() {
    return (capabilitiesInfo.intValue() & SHORT_GI_20) != 0;
  }

  public boolean isSgi40() {
    return (capabilitiesInfo.intValue() & SHORT_GI_40) != 0;
  }

  /**
   * The MCS indices whose bit is set in the supported MCS set, ascending.
   */
  public List<Integer> getSupportedMcsSet() {
    List<Integer> result = new ArrayList<Integer>();
    for (int mcs = 0; mcs < MCS_COUNT; mcs++) {
      int octet = supportedMcsSet[mcs / 8].intValue();
      if ((octet & (1 << (mcs % 8))) != 0) {
        result.add(mcs);
      }
    }
    return result;
  }
}
