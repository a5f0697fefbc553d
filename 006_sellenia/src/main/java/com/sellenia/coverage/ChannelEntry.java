package com.sellenia.coverage;

/**
 * The owner is fixed at construction; index and value stay mutable.
 */
class ChannelEntry {
    final TopologyOverlay owner;

    int index;
    ChannelState value;

    public ChannelEntry(TopologyOverlay owner, int index, ChannelState value) {
        super();
        this.owner = owner;
        this.index = index;
        this.value = value;
    }
}
