/*
 * Builds a linked chain of pooled slot-distance nodes from slot callbacks. The first node is
 * attached to the given ring node's link, and each later node to the previous node's next. The
 * shared counter's head always points at the tail.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotAppender implements SlotCallback {

    final OperationCounter chain;

    final IntPairRingNode head;

    final SlotPathNodeCache pool;

    SlotAppender(SlotPathNodeCache pool, OperationCounter chain,
            IntPairRingNode last) {
        this.pool = pool;
        this.chain = chain;
        this.head = last;
    }

    public void onSlotValue(int offset, Slot slot, double value) {
        SlotDistanceNode node = pool.acquireBuffer();
        node.slot = slot;
        node.distance = value;
        // A null head means the chain is empty, so this node becomes its start.
        if (chain.head == null) {
            head.link = node;
        } else {
            chain.head.next = node;
        }
        // The head advances to the new node so the next callback appends after it.
        chain.head = node;
    }

}
