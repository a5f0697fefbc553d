/*
 * Holds the 802.11n capability data read for one radio: channel bonding, the two short guard
 * interval flags, greenfield mode, the extension channel and the highest supported MCS index. All
 * fields are final and set once by the constructor. The spatial stream count is not stored but
 * worked out from the MCS index. Equality compares every field, and containsNRadioInformation
 * tells whether any of them carries real data.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.McsRateTable;
import com.sellenia.wifi.UnknownChannel;

import java.text.MessageFormat;

public class NRadioInformation {

    public NRadioInformation(boolean channelBonding,
            boolean shortGuardInterval,
            boolean shortGuardIntervalforBondedChannels,
            boolean greenfieldMode,
            Channel extensionChannel,
            int maxSupportedMcsIndex) {
        super();
        this.channelBondingSupported = channelBonding;
        this.shortGuardInterval = shortGuardInterval;
        this.shortGuardIntervalForBondedChannels = shortGuardIntervalforBondedChannels;
        this.greenfieldMode = greenfieldMode;
        this.extensionChannel = extensionChannel;
        this.maxSupportedMCSIndex = maxSupportedMcsIndex;
    }

    private final boolean channelBondingSupported;

    private final boolean shortGuardInterval;

    private final boolean shortGuardIntervalForBondedChannels;

    private final boolean greenfieldMode;

    private final int maxSupportedMCSIndex;

    private final Channel extensionChannel;

    public boolean isShortGuardInterval() {
        return shortGuardInterval;
    }

    public boolean isShortGuardIntervalForBondedChannels() {
        return shortGuardIntervalForBondedChannels;
    }

    public boolean isGreenfieldMode() {
        return greenfieldMode;
    }

    public boolean isChannelBondingSupported() {
        return channelBondingSupported;
    }

    public Channel getExtensionChannel() {
        return extensionChannel;
    }

    public int getMaxSupportedMcsIndex() {
        return maxSupportedMCSIndex;
    }

    /**
     * Always false for instances of this class.
     */
    public boolean isNull() {
        return false;
    }

    /**
     * Looks up the stream count in McsRateTable from the stored maximum MCS index, so the two
     * values can never disagree.
     */
    public int getSpatialStreamCount() {
        return McsRateTable.streamCountFrom(getMaxSupportedMcsIndex());
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        NRadioInformation that = (NRadioInformation) obj;
        return that.channelBondingSupported == this.channelBondingSupported
                && that.shortGuardInterval == this.shortGuardInterval
                && that.shortGuardIntervalForBondedChannels == this.shortGuardIntervalForBondedChannels
                && that.greenfieldMode == this.greenfieldMode
                && that.getExtensionChannel().equals(this.extensionChannel)
                && that.maxSupportedMCSIndex == this.maxSupportedMCSIndex;
    }

    @Override
    public String toString() {
        return MessageFormat.format(
                "<{0}, {1}, {2}, {3}, {4}, {5}>",
                channelBondingSupported,
                shortGuardInterval,
                shortGuardIntervalForBondedChannels,
                greenfieldMode,
                extensionChannel,
                maxSupportedMCSIndex);
    }

    /**
     * True as soon as any one field differs from its "no data" value: a flag is set, the extension
     * channel is anything but UnknownChannel.INSTANCE, or the MCS index is above 0. With all flags
     * false, an unknown extension channel and index 0, the result is false.
     */
    public boolean containsNRadioInformation() {
        return channelBondingSupported || shortGuardInterval || shortGuardIntervalForBondedChannels || greenfieldMode
                || !extensionChannel.equals(UnknownChannel.INSTANCE) || maxSupportedMCSIndex > 0;
    }
}
