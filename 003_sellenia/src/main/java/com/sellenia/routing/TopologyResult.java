/*
 * Exposes slot and link counts, plus per-index slot length sources and link endpoint arrays.
 */
package com.sellenia.routing;

public interface TopologyResult {
    int getSlotCount();
    int getLinkCount();
    LengthSource getSlot (int index);
    EdgeEndpoints[] getLinks (int index);
}
