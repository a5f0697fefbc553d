package com.sellenia.wifi;

/**
 * Access point vendors the program knows. The name is the text searched for in the OUI list
 * (oui.txt) to find the vendor's MAC prefixes. The identifying mask selects the MAC bits that stay
 * the same for all BSSIDs (virtual MACs) of one access point of the vendor.
 */
public enum Vendor {
  NORTEL("Nortel", Masks.LAST_SIX_BITS),
  TRAPEZE("Trapeze", Masks.LAST_SIX_BITS),
  EXTREME("Extreme", Masks.LAST_HEX_CHAR),
  ALLNET("Allnet", Masks.LAST_HEX_CHAR),
  SIEMENS("Siemens", Masks.LAST_HEX_CHAR),
  CISCO("Cisco", Masks.LAST_HEX_CHAR),
  ARUBA("Aruba", Masks.LAST_HEX_CHAR),
  THREECOM("3Com", Masks.LAST_SIX_BITS),
  SYMBOL("Symbol", Masks.LAST_HEX_CHAR),
  DLINK("D-Link", Masks.FULL),
  LINKSYS("Linksys", Masks.FULL),
  COLUBRIS("Colubris", Masks.LAST_HEX_CHAR),
  BELAIR("BelAir", Masks.LAST_HEX_CHAR),
  BUFFALO("Buffalo", Masks.FULL),
  PROXIM("Proxim", Masks.FULL),
  BELKIN("Belkin", Masks.FULL),
  MERU("Meru", Masks.LAST_HEX_CHAR),
  FUNKWERK("Funkwerk", Masks.FULL),
  NETGEAR("Netgear", Masks.FULL),
  ZYXEL("ZyXEL", Masks.FULL),
  USROBOTICS("U.S. Robotics", Masks.FULL),
  APPLE("Apple", Masks.FULL),
  SMC("SMC", Masks.FULL),
  HAWKING("Hawking", Masks.FULL),
  HP("Hewlett-Packard", Masks.FULL),
  XIRRUS("Xirrus", Masks.LAST_HEX_CHAR),
  MOTOROLA("Motorola", Masks.LAST_HEX_CHAR),
  AEROHIVE("Aerohive", Masks.LAST_HEX_CHAR),
  ASUSTEK("ASUSTek", Masks.FULL),
  ACCTON("Accton", Masks.FULL),
  TPLINK("TP-LINK", Masks.FULL),
  NOKIA("Nokia", Masks.FULL),
  SONICWALL("SonicWALL", Masks.FULL),
  THOMSON_INC("Thomson", Masks.FULL),
  BREEZECOM("BreezeCOM", Masks.FULL),
  SELLENIA("Sellenia", Masks.FULL),
  RUCKUS_WIRELESS("Ruckus Wireless", Masks.LAST_HEX_CHAR),
  FON("FON", Masks.FULL),
  ALTAI("Altai", Masks.FULL),
  TELEWELL("Telewell", Masks.FULL),
  BLUESOCKET("Bluesocket", Masks.FULL),
  /** An unknown vendor whose access points use 16 virtual MACs. */
  UNKNOWN_16_VIRTUAL_MACS("Unknown (16 virtual MACs)", Masks.LAST_HEX_CHAR),
  /** An unknown vendor whose access points use 64 virtual MACs. */
  UNKNOWN_64_VIRTUAL_MACS("Unknown (64 virtual MACs)", Masks.LAST_SIX_BITS),
  UNKNOWN("Unknown", Masks.FULL);

  private static final class Masks {
    static final long FULL = 0xFFFFFFFFFFFFL;
    static final long LAST_HEX_CHAR = 0xFFFFFFFFFFF0L;
    static final long LAST_SIX_BITS = 0xFFFFFFFFFFC0L;
  }

  private final String name;
  private final long accessPointIdentifyingMask;

  Vendor(String name, long accessPointIdentifyingMask) {
    this.name = name;
    this.accessPointIdentifyingMask = accessPointIdentifyingMask;
  }

  public String getName() {
    return name;
  }

  public long getAccessPointIdentifyingMask() {
    return accessPointIdentifyingMask;
  }

  public boolean isKnown() {
    return this != UNKNOWN && this != UNKNOWN_16_VIRTUAL_MACS && this != UNKNOWN_64_VIRTUAL_MACS;
  }

  /**
   * The vendor whose constant name or display name equals the given text, ignoring case; UNKNOWN
   * when none does or the text is null.
   */
  public static Vendor vendorForName(String vendorName) {
    if (vendorName == null) {
      return UNKNOWN;
    }
    for (Vendor vendor : values()) {
      if (vendor.name().equalsIgnoreCase(vendorName) || vendor.name.equalsIgnoreCase(vendorName)) {
        return vendor;
      }
    }
    return UNKNOWN;
  }

  @Override
  public String toString() {
    return name;
  }
}
