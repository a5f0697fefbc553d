/*
 * Supplies ids to the corner graph builder, reading the owning CornerGraphBuilder's idAllocator
 * field at the moment each id is requested.
 */
package com.sellenia.walldetection;

import com.sellenia.util.id.IdManager;

class GraphIdManager implements IdManager {

    final CornerGraphBuilder owner;

    GraphIdManager(CornerGraphBuilder owner) {
        this.owner = owner;
    }

    @Override
    public int createId() {
        return owner.idAllocator.nextInt();
    }

    public int getLastReservedId() {
        return owner.idAllocator.lastInt();
    }
}
