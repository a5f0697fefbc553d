/*
 * Bundles pending items with a shared weight; size reports how many members the group holds.
 */
package com.sellenia.routing;

public class SlotGroup {
    int index;
    PendingItem[] members;
    double weight;

    public SlotGroup(PendingItem[] members, double weight) {
        this.members = members;
        this.weight = weight;
    }

    public int size() {
        return members.length;
    }
}
