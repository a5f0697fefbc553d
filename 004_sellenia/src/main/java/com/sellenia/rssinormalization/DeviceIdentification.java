package com.sellenia.rssinormalization;

/**
 * Identifies a Wi-Fi card model for RSSI normalization: chipset vendor, chipset and revision.
 * Cards with equal identification report signal strength the same way.
 */
public class DeviceIdentification {

  /** A card about which nothing is known. */
  public static final DeviceIdentification NULL_DEVICE = new DeviceIdentification("", "", "");

  /** The generic card, whose readings are the reference scale of normalization. */
  public static final DeviceIdentification GENERIC = new DeviceIdentification("generic", "generic", "");

  private final String vendor;
  private final String chipset;
  private final String revision;

  public DeviceIdentification(String vendor, String chipset, String revision) {
    this.vendor = vendor == null ? "" : vendor;
    this.chipset = chipset == null ? "" : chipset;
    this.revision = revision == null ? "" : revision;
  }

  public String getVendor() {
    return vendor;
  }

  public String getChipset() {
    return chipset;
  }

  public String getRevision() {
    return revision;
  }

  public boolean isNull() {
    return equals(NULL_DEVICE);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DeviceIdentification)) {
      return false;
    }
    DeviceIdentification other = (DeviceIdentification) obj;
    return vendor.equals(other.vendor) && chipset.equals(other.chipset) && revision.equals(other.revision);
  }

  @Override
  public int hashCode() {
    return (vendor.hashCode() * 31 + chipset.hashCode()) * 31 + revision.hashCode();
  }

  @Override
  public String toString() {
    return vendor + "/" + chipset + "/" + revision;
  }
}
