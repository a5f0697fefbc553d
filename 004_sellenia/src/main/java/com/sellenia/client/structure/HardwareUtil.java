/*
 * Checks a hardware text for either of two vendor IDs, using patterns compiled once.
 */
package com.sellenia.client.structure;

import java.util.regex.Pattern;

public class HardwareUtil {

  private static final String VENDOR_PREFIX      = "[venVEN]_";
  private static final String ATHEROS_VENDOR_ID  = "168[cC]";
  private static final String FLUKE_VENDOR_ID    = "173[aA]";
  private static final Pattern ATHEROS_PATTERN   = createVendorPattern(ATHEROS_VENDOR_ID);
  private static final Pattern FLUKE_PATTERN     = createVendorPattern(FLUKE_VENDOR_ID);

  private static Pattern createVendorPattern(String vendorId) {
    // The pattern has .* on both ends because matches() must cover the whole string. Any text
    // containing, for example, "VEN_168C" matches.
    return Pattern.compile(".*" + VENDOR_PREFIX + vendorId + ".*");
  }

  public static boolean isAtheros(String hardware) {
    // Returns true when either vendor pattern matches. A null argument throws
    // NullPointerException.
    return ATHEROS_PATTERN.matcher(hardware).matches() || FLUKE_PATTERN.matcher(hardware).matches();
  }

}
