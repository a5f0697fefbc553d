/*
 * Keeps an append-only list of sample entries under an id, and bumps the owning overlay's change
 * counter on every add, duplicates included.
 */
package com.sellenia.coverage;

import java.util.ArrayList;
import java.util.Iterator;

class EntryList {
    int id;

    ArrayList entries;

    final TopologyOverlay owner;

    public EntryList(TopologyOverlay overlay, int id) {
        owner = overlay;
        entries = new ArrayList();
        this.id = id;
    }

    public int addEntry(SampleEntry value) {
        owner.changeCount++;
        entries.add(value);
        // This is the position of the new entry, so the first add returns 0 and the second returns
        // 1.
        return entries.size() - 1;
    }

    public Iterator entryIterator() {
        return new ClientIterator(this);
    }
}
