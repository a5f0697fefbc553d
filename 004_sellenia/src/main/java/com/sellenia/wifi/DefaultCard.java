package com.sellenia.wifi;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * A card described by its values. Cards with equal values are equal.
 */
public class DefaultCard implements Card {

  private final Driver driver;
  private final String deviceName;
  private final String vendorName;
  private final String firmwareVersion;
  private final MACAddress macAddress;
  private final Set<WlanBand> wlanBands;
  private final DeviceIdentification normalizationIdentification;

  public DefaultCard(Driver driver, String deviceName, String vendorName, String firmwareVersion,
      MACAddress macAddress, Set<WlanBand> wlanBands, DeviceIdentification normalizationIdentification) {
    this.driver = driver == null ? Driver.createEmpty() : driver;
    this.deviceName = deviceName == null ? "" : deviceName;
    this.vendorName = vendorName == null ? "" : vendorName;
    this.firmwareVersion = firmwareVersion == null ? "" : firmwareVersion;
    this.macAddress = macAddress;
    this.wlanBands = Collections.unmodifiableSet(new HashSet<WlanBand>(wlanBands));
    this.normalizationIdentification = normalizationIdentification == null ? DeviceIdentification.NULL_DEVICE
        : normalizationIdentification;
  }

  /**
   * A card whose bands are not known (an empty band set).
   */
  public static DefaultCard createWithoutbands(Driver driver, String deviceName, String vendorName,
      String firmwareVersion, MACAddress macAddress, DeviceIdentification normalizationIdentification) {
    return new DefaultCard(driver, deviceName, vendorName, firmwareVersion, macAddress,
        Collections.<WlanBand>emptySet(), normalizationIdentification);
  }

  @Override
  public String getDeviceName() {
    return deviceName;
  }

  @Override
  public String getVendorName() {
    return vendorName;
  }

  @Override
  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  @Override
  public Driver getDriver() {
    return driver;
  }

  @Override
  public MACAddress getMacAddress() {
    return macAddress;
  }

  @Override
  public DeviceIdentification getNormalizationIdentification() {
    return normalizationIdentification;
  }

  @Override
  public Set<WlanBand> getWlanBands() {
    return wlanBands;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DefaultCard)) {
      return false;
    }
    DefaultCard other = (DefaultCard) obj;
    return driver.equals(other.driver) && deviceName.equals(other.deviceName) && vendorName.equals(other.vendorName)
        && firmwareVersion.equals(other.firmwareVersion)
        && (macAddress == null ? other.macAddress == null : macAddress.equals(other.macAddress))
        && wlanBands.equals(other.wlanBands)
        && normalizationIdentification.equals(other.normalizationIdentification);
  }

  @Override
  public int hashCode() {
    return deviceName.hashCode() * 31 + (macAddress == null ? 0 : macAddress.hashCode());
  }

  @Override
  public String toString() {
    return deviceName + " (" + macAddress + ")";
  }
}
