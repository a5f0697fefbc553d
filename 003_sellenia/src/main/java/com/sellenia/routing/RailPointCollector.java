package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Collect path statistics in rail slots: the rail counterpart of SlotCollector. Each rail
 * particle sample becomes an observation of the rail slot at its track position.
 */
public class RailPointCollector implements TopologyInitializer
{
   DiscreteTopology topology;

   @Override
   public void init(final DiscreteTopologyLike zoneCollection,
                    DiscreteTopology topology)
   {
      // init must run before collectZoneSamples, which uses the topology.
      this.topology = topology;
   }

   @Override
   public void collectZoneSamples(final WeightedSnapshot weightedSnapshot, final MapPointEstimator estimator)
   {
      for (int i = 0; i < weightedSnapshot.count; i++) {
         if (weightedSnapshot.entries[i] instanceof RailLocation) {
            RailLocation railNode = (RailLocation) weightedSnapshot.entries[i];
            int idx = topology.getRailSlotID(railNode.x, railNode.y);
            // A negative id means the position lies on no rail segment, so the observation is
            // dropped.
            if (idx >= 0) {
               estimator.addObservation(idx, topology.getSlot(idx).getMapPoint(),
                                        weightedSnapshot.weights[i],
                                        weightedSnapshot.weightedX[i],
                                        weightedSnapshot.weightedY[i],
                                        weightedSnapshot.weightedZ[i]);
            }
         }
      }
   }
}
