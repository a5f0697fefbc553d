/*
 * Value holder linking a TopologyOverlay owner to a count and an array of channel entries; the
 * owner cannot be reassigned, but the count and entries can.
 */
package com.sellenia.coverage;

class TransmissionSlot {
    int count;
    ChannelEntry[] entries;
    final TopologyOverlay owner;

    public TransmissionSlot(TopologyOverlay owner, int count, ChannelEntry[] entries) {
        this.owner = owner;
        this.count = count;
        this.entries = entries;
    }
}
