/*
 * Pairs a Slot with a SlotLink and also holds the DiscreteTopologyBuilder passed in as owner; the
 * slot and link fields can be changed.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

class SlotLinkEntry2 {
    Slot slot;
    SlotLink slotLink;

    final DiscreteTopologyBuilder owner;

    SlotLinkEntry2( DiscreteTopologyBuilder owner, Slot slot, SlotLink slotLink ) {
        this.owner = owner;
        this.slot = slot;
        this.slotLink = slotLink;
    }
}
