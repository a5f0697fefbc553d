/*
 * Contract for building slot topologies: find the slot for a map position under given options,
 * fill a DiscreteTopology with the help of a slot selector, and expose the options.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Interface for creating and configuring topology construction algorithm.
 * 
 */
public interface SlotTopologyBuilder {
    public Slot slotFor(MapPoint position, ObservableWatchDog active);

    public void buildTopology(DiscreteTopology topology, DiscreteTopologyLike slotSelector);

    public ObservableWatchDog getOptions();
}
