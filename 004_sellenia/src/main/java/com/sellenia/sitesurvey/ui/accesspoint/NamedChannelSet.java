/*
 * Pairs a channel set with a display name and gives the two predefined bands as constants.
 * Equality and hashing use both fields.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.wifi.ChannelSet;

public class NamedChannelSet {

    public static final NamedChannelSet TWO_POINT_FOUR_GHZ = new NamedChannelSet(ChannelSet.BG_CHANNELS, "2.4GHz");
    public final static NamedChannelSet FIVE_GHZ = new NamedChannelSet(ChannelSet.A_CHANNELS, "5GHz");
    public final ChannelSet channels;
    public final String name;

    public NamedChannelSet(ChannelSet channels, String name) {
        this.channels = channels;
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Uses both fields, as equals does, so equal objects get equal hashes.
        return channels.hashCode() ^ name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a plain
        // NamedChannelSet with the same fields.
        if (obj.getClass() != getClass()) {
            return false;
        }
        NamedChannelSet that = (NamedChannelSet) obj;
        return that.channels.equals(this.channels) && that.name.equals(this.name);
    }

}
