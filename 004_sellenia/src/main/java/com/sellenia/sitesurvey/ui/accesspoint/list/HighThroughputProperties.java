package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.McsRateTable;

/**
 * The 802.11n (high throughput) settings of a radio as shown in its menus and editors.
 */
public class HighThroughputProperties {

    private final boolean sgi20;
    private final boolean sgi40;
    private final boolean channelBondingSupported;
    private final Channel extensionChannel;
    private final boolean greenfield;
    private final int maxSupportedMcsIndex;

    public HighThroughputProperties(boolean sgi20, boolean sgi40, boolean channelBondingSupported,
            Channel extensionChannel, boolean greenfield, int maxSupportedMcsIndex) {
        this.sgi20 = sgi20;
        this.sgi40 = sgi40;
        this.channelBondingSupported = channelBondingSupported;
        this.extensionChannel = extensionChannel;
        this.greenfield = greenfield;
        this.maxSupportedMcsIndex = maxSupportedMcsIndex;
    }

    /** Short guard interval on 20 MHz channels. */
    public boolean isSgi20() {
        return sgi20;
    }

    /** Short guard interval on bonded (40 MHz) channels. */
    public boolean isSgi40() {
        return sgi40;
    }

    public boolean isChannelBondingSupported() {
        return channelBondingSupported;
    }

    public Channel getExtensionChannel() {
        return extensionChannel;
    }

    public boolean isGreenfield() {
        return greenfield;
    }

    public int getMaxSupportedMcsIndex() {
        return maxSupportedMcsIndex;
    }

    /**
     * The number of spatial streams the highest supported MCS index implies.
     */
    public int getSpatialStreamCount() {
        return McsRateTable.streamCountFrom(maxSupportedMcsIndex);
    }
}
