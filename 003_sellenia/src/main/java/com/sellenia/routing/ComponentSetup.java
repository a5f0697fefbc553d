/*
 * Binds a DiscreteTopology, optionally with an edge weight, then finds and sets slot paths by
 * dimension, index and direction, with an ObservableTuner as state, dimension selection and reset.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Interface for setting information on a topology.
 */
public interface ComponentSetup {
	void setTopology(DiscreteTopology topology);
	void setTopologyWithFactor(DiscreteTopology topology, double weightEdge);
	SlotPath findSlot(int dimension, int index, boolean backward);
	void setSlot(int dimension, int index, boolean backward, ObservableTuner context);
	ObservableTuner getState();
	void select(int dimension);
	void reset();
}
