/*
 * Builds a topology graph on each setTopology call and hands out TrackedEstimate states that wrap
 * views of that graph. setSlot attaches a fresh SlotPath to a state when the state's owner accepts
 * the user and time index. setTopology or setTopologyWithFactor must run before getState.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class ShortestPathCache extends LazyLookupSource implements ComponentSetup {

    private TopologyGraphBuilder pathCache;
    /**
     * NaN means no factor was given, so getState leaves the view's threshold unchanged.
     */
    private double weight = Double.NaN;
    
    @Override
    public void reset() {}

    @Override
    public void setSlot(int userId, int time_idx, boolean enabled, ObservableTuner existingState) {
        
        TrackedEstimate state = (TrackedEstimate) existingState;
        // The previous path is cleared and the watchdog updated on every call, even when the pair
        // is rejected and no new path is attached.
        state.clearCurrent();
        state.counterWatchDog.updateValue(1);
        if (state.owner.isValidPair(userId, time_idx)) {
            SlotPath results = new SlotPath();
            results.allocate(state.owner.size());
            // Slots start at 100 times the view's threshold; a threshold of 0.5 gives 50.
            results.setDefaultValue(state.owner.getThreshold() * 100.0);
            state.owner.add(new SlotListenerAdapter(this, results));
            state.current = results;
        }        
    }


    @Override
    public void setTopology(DiscreteTopology topology) {
        final DiscreteTopology model = topology;
        this.pathCache = new TopologyGraphBuilder(
                new DefaultRouteSessionFactory());
        this.pathCache.build(model);
    }

    @Override
    public void setTopologyWithFactor(DiscreteTopology topology, double weight) {
        setTopology(topology);
        this.weight  = weight;
    }

    @Override
    public ObservableTuner getState() {
        RouteStore state = pathCache.createView();
        if (!Double.isNaN(weight)) {
            state.setThreshold(weight);
        }
        return new TrackedEstimate(state);
    }

    @Override
    public void select(int userId) {}

}
