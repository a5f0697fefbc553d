/*
 * WLAN part of the quantity service: it sets up signal sources, creates measurement builders,
 * feeds single values into a builder, and maps channels to channel group ids.
 */
package com.sellenia.positioning.quantity.service;

import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.visualization.WLAN_BAND;

public interface WlanQuantitySupport {
    void initializeSignalSources(SignalSourceService signalSourceService);
    WlanMeasurementBuilder createWLANMeasurementBuilder();
    /**
     * A WLAN signal-strength quantity is chosen by MAC, channel, network and band together.
     */
    QuantityID getWlanSignalStrengthQuantity(String mac, int channel, String network, WLAN_BAND band);
    QuantityID getQuantityByPhysicalSignalSourceId(long physicalSignalSourceId);
    int getWlanChannelGroupID(int channel);
    void feedBuilder(int qi, double value, WlanMeasurementBuilder builder);
    /**
     * These getters read a quantity's WLAN attributes back from its int number, including whether
     * it is simulated and any extra source properties.
     */
    String getQuantityMac(int q);
    String getQuantityNetwork(int q);
    int getQuantityChannel(int q);
    boolean isSimulated(int q);
    WLAN_BAND getQuantityWlanBand(int q);
    AbstractSignalSourceProperties getAdditionalProperties(int q);
}
