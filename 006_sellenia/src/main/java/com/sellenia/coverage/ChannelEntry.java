/*
 * Mutable holder that pairs an index with a SampleEntry and keeps a fixed reference to the
 * TopologyOverlay that owns it.
 */
package com.sellenia.coverage;

class ChannelEntry {
    final TopologyOverlay owner;

    int index;
    SampleEntry value;

    public ChannelEntry(TopologyOverlay owner, int index, SampleEntry value) {
        super();
        this.owner = owner;
        this.index = index;
        this.value = value;
    }
}
