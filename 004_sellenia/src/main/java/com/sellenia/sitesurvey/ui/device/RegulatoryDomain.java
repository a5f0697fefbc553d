/*
 * Defines four fixed regions, each pairing a localized display name with the set of channels
 * permitted there, and answers whether a channel is permitted by delegating to that set's contains
 * check. The constants are built once when the class loads, and list() hands them out.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;

import java.util.ArrayList;
import java.util.List;

public class RegulatoryDomain {

    public static final RegulatoryDomain AMERICAS = new RegulatoryDomain(com.sellenia.wifi.Messages.getString("RegulatoryDomain.americas"),
        ChannelSet.fromRange(1, 11));

    public static final RegulatoryDomain EMEA = new RegulatoryDomain(com.sellenia.wifi.Messages.getString("RegulatoryDomain.emea"),
        ChannelSet.fromRange(1, 13));

    public static final RegulatoryDomain JAPAN = new RegulatoryDomain(com.sellenia.wifi.Messages.getString("RegulatoryDomain.japan"),
        ChannelSet.fromRange(1, 14));

    public static final RegulatoryDomain REST_OF_WORLD = new RegulatoryDomain(com.sellenia.wifi.Messages.getString("RegulatoryDomain.rest"),
        ChannelSet.fromRange(1, 13));

    /**
     * Builds a new list on each call, so a caller that edits it changes neither the constants nor
     * other callers' lists; the order is Americas, EMEA, Japan, rest of world.
     */
    public static List<RegulatoryDomain> list() {
        List<RegulatoryDomain> list = new ArrayList<RegulatoryDomain>(4);
        list.add(AMERICAS);
        list.add(EMEA);
        list.add(JAPAN);
        list.add(REST_OF_WORLD);
        return list;
    }

    private final String name;
    private final ChannelSet channels;

    /**
     * Private, so the four constants are the only instances; with no equals override, EMEA and
     * REST_OF_WORLD stay distinct although both are built from the range 1 to 13.
     */
    private RegulatoryDomain(String name, ChannelSet channels) {
        this.name = name;
        this.channels = channels;
    }

    /**
     * Checks if the channel is allowed for this domain.
     *
     * @return true if allowed by domain
     */
    public boolean allowsChannel(Channel channel) {
        return channels.contains(channel);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public ChannelSet getChannels() {
        return this.channels;
    }

}
