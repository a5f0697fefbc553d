package com.sellenia.visualization.annotations;

/**
 * Kind of the quantity a data source holds for a radio: the RSSI measured in the survey or the
 * RSSI predicted by propagation.
 */
public enum QuantityType {
    MEASURED_WLAN_RADIO_RSSI,
    PREDICTED_WLAN_RADIO_RSSI
}
