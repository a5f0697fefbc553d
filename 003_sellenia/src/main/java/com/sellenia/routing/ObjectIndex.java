package com.sellenia.routing;

import java.util.Iterator;

/**
Entry table indexing the entries of a collection by their size.
*/
public class ObjectIndex {

    /**
    Entries
    */
    private NodeStore[] entries;

    /**
    Constructor
    */
    public ObjectIndex(DiscreteTopologyLike collection) {

        // Sized by getVersion(). Each set's size must be below that. A later set of equal size
        // replaces an earlier one, and unused sizes return null.
        entries = new NodeStore[collection.getVersion()];

        for (Iterator iter = collection.iterateSlots(); iter.hasNext();) {

            NodeStore set = (NodeStore) iter.next();
            entries[set.getSize()] = set;
        }
    }

    /**
    Returns the entry stored for the given size
    */
    public NodeStore get(int size) {
        return entries[size];
    }
}
