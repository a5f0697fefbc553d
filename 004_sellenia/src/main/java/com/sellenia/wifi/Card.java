package com.sellenia.wifi;

import java.util.Set;

import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * A Wi-Fi card used for scanning.
 */
public interface Card {

  String getDeviceName();

  String getVendorName();

  String getFirmwareVersion();

  Driver getDriver();

  MACAddress getMacAddress();

  /** Which card model this is, for normalizing its signal strengths. */
  DeviceIdentification getNormalizationIdentification();

  /** The bands the card can scan. */
  Set<WlanBand> getWlanBands();
}
