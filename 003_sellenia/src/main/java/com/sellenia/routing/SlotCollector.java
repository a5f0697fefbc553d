/*
 * Turns route-node entries of a weighted snapshot into observations for a MapPointEstimator. init
 * must run before collectZoneSamples, because it builds the ZoneIndex and stores the topology.
 * Each RouteNodeState's from-slot, to-slot and context id select both a tagged map point and a
 * zone slot id.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Collect path statistics in slots.
 *
 *
 */
public class SlotCollector implements TopologyInitializer
{
   ZoneIndex slotMap;
   DiscreteTopology topology;

   @Override
   public void init(final DiscreteTopologyLike zoneCollection,
                    DiscreteTopology topology)
   {
      this.slotMap = new ZoneIndex(zoneCollection);
      this.topology = topology;
   }

   @Override
   public void collectZoneSamples(final WeightedSnapshot weightedSnapshot, final MapPointEstimator estimator)
   {
      // Only the first count entries of the parallel snapshot arrays are read, and entries that
      // are not RouteNodeState are skipped.
      for (int i = 0; i < weightedSnapshot.count; i++) {
         if (weightedSnapshot.entries[i] instanceof RouteNodeState) {
            RouteNodeState routeNode = (RouteNodeState) weightedSnapshot.entries[i];
            TaggedMapPoint mapPoint = slotMap.
               getItem(routeNode.fromSlotId).getTopologyAt(routeNode.toSlotId, routeNode.contextId);
            // A negative id means the topology has no zone slot for this triple, and the entry
            // adds no observation.
            int idx = topology.getZoneSlotID(routeNode.fromSlotId, routeNode.toSlotId, routeNode.contextId);

            if (idx >= 0) {
               // The weight and the x, y and z values come from the same snapshot index as the
               // route node.
               estimator.addObservation(idx, mapPoint, weightedSnapshot.weights[i],
                                        weightedSnapshot.weightedX[i],
                                        weightedSnapshot.weightedY[i],
                                        weightedSnapshot.weightedZ[i]);
            }
         }
      }
   }
}
