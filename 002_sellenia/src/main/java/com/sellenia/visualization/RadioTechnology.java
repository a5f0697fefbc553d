package com.sellenia.visualization;

/**
 * Radio technology of a signal source: the WLAN radios of access points, or Bluetooth devices
 * (beacons) of the model.
 */
public enum RadioTechnology {
    IEEE802_11,
    BLUETOOTH
}
