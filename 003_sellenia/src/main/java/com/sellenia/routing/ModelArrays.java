package com.sellenia.routing;

/**
 * Major index for route model data. The topology structure is implemented
 * by associating link arrays to slots.
 */
public class ModelArrays implements TopologyResult {
    /**
     * Slot i and its links both come from cells[i], so i must be within 0..getSlotCount()-1. The
     * link count comes from layers.
     */
    private RouteNode[] cells;
    private IndexedPair[] layers;

    public ModelArrays(RouteNode[] slots, IndexedPair[] layers) {
        this.cells = slots;
        this.layers = layers;
    }

    @Override
    public int getLinkCount() {
        return layers.length;
    }

    @Override
    public EdgeEndpoints [] getLinks(int i) {
        return cells[i].getForwardEdges();
    }

    @Override
    public LengthSource getSlot(int i) {
        return cells[i];
    }

    @Override
    public int getSlotCount() {
        return cells.length;
    }
}
