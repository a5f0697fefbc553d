/*
 * Wraps a channel configuration as a combo box entry whose text describes it against the access
 * point's channels, while equality and hashing use the configuration alone.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.accesspoint.ChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;

public class ChannelConfigurationComboBoxItem {

    private final ChannelConfiguration channelConfiguration;
    private final DefaultAccessPoint accessPoint;

    public ChannelConfigurationComboBoxItem(DefaultAccessPoint accessPoint,
            ChannelConfiguration channelConfiguration) {
        this.accessPoint = accessPoint;
        this.channelConfiguration = channelConfiguration;
    }

    public ChannelConfiguration getChannelConfiguration() {
        return channelConfiguration;
    }

    @Override
    public int hashCode() {
        return channelConfiguration.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this item.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        final ChannelConfigurationComboBoxItem that = (ChannelConfigurationComboBoxItem) obj;
        // The access point is ignored, so an item built afresh for the current configuration
        // matches the one already in the combo box.
        return that.channelConfiguration.equals(this.channelConfiguration);
    }

    @Override
    public String toString() {
        return channelConfiguration.getDescription(accessPoint.listChannels());
    }

}
