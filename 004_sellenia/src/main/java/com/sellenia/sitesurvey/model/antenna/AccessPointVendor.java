package com.sellenia.sitesurvey.model.antenna;

/**
 * The vendor name of an access point product.
 */
public class AccessPointVendor {

  private final String vendor;

  public AccessPointVendor(String vendor) {
    this.vendor = vendor == null ? "" : vendor;
  }

  public String getVendor() {
    return vendor;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof AccessPointVendor && ((AccessPointVendor) obj).vendor.equals(vendor);
  }

  @Override
  public int hashCode() {
    return vendor.hashCode();
  }

  @Override
  public String toString() {
    return vendor;
  }
}
