package com.sellenia.client.structure;

import com.smardec.j2native.Int16;

/**
 * The {@code FrameUtil} is a helper class for interpreting 802.11 frame fields.
 */
public class FrameUtil {

  private static final int IBSS_MASK      = 0x0002;

  /**
   * Tests bit 1 of the capability info. 0x0002 gives true and 0x0011 gives false.
   */
  public static boolean isIBSS(Int16 capabilityInfo) {
    return (capabilityInfo.intValue() & IBSS_MASK) != 0;
  }
}
