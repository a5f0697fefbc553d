package com.sellenia.util.collections;

/**
 * A node of a circular doubly linked list. A node on its own is a ring of one ("lonely"); a node
 * used as the list head is a sentinel: the nodes after it are the front of the list, the nodes
 * before it the back.
 */
public class RingListNode {

    private RingListNode next = this;
    private RingListNode prev = this;

    public RingListNode getNext() {
        return next;
    }

    public RingListNode getPrev() {
        return prev;
    }

    /** @return whether this node is in a ring of its own. */
    public boolean isLonely() {
        return next == this;
    }

    /** Takes the node out of its ring and inserts it directly after this one. */
    public void addFront(RingListNode node) {
        node.disconnect();
        node.prev = this;
        node.next = next;
        next.prev = node;
        next = node;
    }

    /** Takes the node out of its ring and inserts it directly before this one. */
    public void addBack(RingListNode node) {
        node.disconnect();
        prev.addFront(node);
    }

    /** @return the node after this one, taken out of the ring; null when this node is lonely. */
    public RingListNode removeFront() {
        if (isLonely()) {
            return null;
        }
        RingListNode node = next;
        node.disconnect();
        return node;
    }

    /** @return the node before this one, taken out of the ring; null when this node is lonely. */
    public RingListNode removeBack() {
        if (isLonely()) {
            return null;
        }
        RingListNode node = prev;
        node.disconnect();
        return node;
    }

    /** Takes this node out of its ring, leaving it lonely. */
    public void disconnect() {
        prev.next = next;
        next.prev = prev;
        next = this;
        prev = this;
    }

    /** @return the number of other nodes in this node's ring. */
    public int size() {
        int count = 0;
        for (RingListNode node = next; node != this; node = node.next) {
            count++;
        }
        return count;
    }
}
