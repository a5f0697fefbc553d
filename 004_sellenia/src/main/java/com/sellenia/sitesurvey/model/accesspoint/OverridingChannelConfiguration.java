/*
 * A channel configuration that puts one fixed channel in place of whatever channel a radio
 * originally used. The extension channel is also moved onto that fixed channel, on the same side
 * as before where possible. Equality and hash code depend only on the overriding channel.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.string.StringUtils;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.InvalidChannel;

import java.util.List;

public class OverridingChannelConfiguration implements ChannelConfiguration {

    private final Channel        overridingChannel;

    public OverridingChannelConfiguration(Channel channel) {
        this.overridingChannel = channel;
    }

    public Channel getChannel() {
        return overridingChannel;
    }

    @Override
    public String getDescription(List<Channel> channels) {
        StringBuilder sb = new StringBuilder();
        sb.append(overridingChannel.toString());
        sb.append(" (");
        StringUtils.join(channels.toArray(), ", ", sb);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public Channel configuredChannel(Channel original) {
        return overridingChannel;
    }

    @Override
    public Channel configuredExtensionChannel(Channel originalChannel,
            Channel originalExtensionChannel) {
        // Keeps the extension on the same side as the original. If the original extension lies
        // above the original channel, the override is extended above, falling back to below when
        // that gives InvalidChannel. The lower-side case does the same with the directions
        // swapped.
        if (originalExtensionChannel.compareTo(originalChannel) > 0) {
            // Extension channel is on the higher frequency
            if (!InvalidChannel.INSTANCE.equals(overridingChannel.extendAbove())) {
                return overridingChannel.extendAbove();
            }
            return overridingChannel.extendBelow();
        }
        // Extension channel is on the lower frequency
        if (!InvalidChannel.INSTANCE.equals(overridingChannel.extendBelow())) {
            return overridingChannel.extendBelow();
        }
        return overridingChannel.extendAbove();
    }

    @Override
    public int hashCode() {
        return overridingChannel.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OverridingChannelConfiguration that = (OverridingChannelConfiguration) obj;
        return that.overridingChannel.equals(overridingChannel);
    }

    @Override
    public String toString() {
        return OverridingChannelConfiguration.class.getName() + ": " + overridingChannel.toString();
    }

}
