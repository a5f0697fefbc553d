package com.sellenia.routing;

/**
 * Post-processor of the graph a TopologyGraphBuilder builds: before any vertex or edge handler
 * runs, it drops the values stored for an earlier build, so the node and edge tables hold only
 * the values of the new graph.
 */
class StateResetListener implements EventHandler {

    private final TopologyGraphBuilder owner;

    StateResetListener(TopologyGraphBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void handle(TopologyResult result) {
        for (int i = 0; i < result.getSlotCount(); i++) {
            owner.nodeData.remove(i);
        }
        for (int i = 0; i < result.getLinkCount(); i++) {
            owner.edgeData.remove(i);
        }
    }
}
