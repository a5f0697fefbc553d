/*
 * Turns WLAN scan callbacks into timed measurements. Each signal strength whose network the
 * quantity service can identify is added as a quantity measurement. The coverage and partial-scan
 * callbacks are accepted and ignored.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.visualization.WLAN_BAND;

class ScanMeasurementBuilder extends TimedMeasurementBuilder implements
        WlanMeasurementBuilder {

    final DefaultQuantityService scanSource;

    ScanMeasurementBuilder(DefaultQuantityService scanSource) {
        this.scanSource = scanSource;
    }

    public void setAllChannelsScanned() {
    }

    public void setAllNetworksScanned() {
    }

    public void setAllBandsScanned() {
    }

    public void addScannedChannel(int channel) {
    }

    public void addScannedNetwork(String ssid) {
    }

    public void addScannedBand(WLAN_BAND band) {
    }

    public void addSignalStrength(double value, String ssid, String bssid,
            int channel, WLAN_BAND band) {
        QuantityID id = scanSource.getWlanSignalStrengthQuantity(ssid, channel,
                bssid, band);
        // Readings for which the service returns no quantity ID are dropped without notice.
        if (id != null) {
            addMeasurement(new QuantityMeasurementImpl(id, value));
        }
    }

    public void setPartialScan(boolean partial) {
    }

}
