package com.sellenia.wifi.cca;

import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.IEEE80211ChannelHierarchy;
import com.sellenia.wifi.phy.IEEE80211PhyImplementation;

/**
 * Clear channel assessment thresholds of IEEE 802.11: the received level in dBm at which a radio
 * must treat the medium as busy for a transmission of the given width seen on the given part of
 * its channel.
 */
public final class IEEE80211CCAThresholdProvider {

    private IEEE80211CCAThresholdProvider() {
    }

    /**
     * On the primary channel, OFDM PHYs detect a 20 MHz PPDU at -82 dBm and each doubling of the
     * PPDU width adds 3 dB (-79, -76, -73 dBm). On a secondary channel the thresholds are -72 dBm
     * for the secondary 20 MHz, and for the secondary 40/80 MHz -72/-69 dBm at their full width
     * with 3 dB less per halving. DSSS and HR/DSSS detect at -80 dBm.
     */
    public static double getThreshold(IEEE80211PhyImplementation phy, ChannelBandwidth ppduBandwidth,
            IEEE80211ChannelHierarchy channel) {
        if (phy == IEEE80211PhyImplementation.DSSS || phy == IEEE80211PhyImplementation.HR_DSSS) {
            return -80.0;
        }
        double doublings = Math.log(ppduBandwidth.getBandwidthMHz() / 20.0) / Math.log(2.0);
        switch (channel) {
            case secondary20:
                return -72.0;
            case secondary40:
                return -72.0 - 3.0 * Math.max(0.0, 1.0 - doublings);
            case secondary80:
                return -69.0 - 3.0 * Math.max(0.0, 2.0 - doublings);
            case primary20:
            default:
                return -82.0 + 3.0 * doublings;
        }
    }
}
