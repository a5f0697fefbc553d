/*
 * Fills a two-entry prior with the rail share and the zone share of slots, blending the counts
 * observed in the route set with the topology's slot counts.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class RailZoneSplitter implements PriorInitializer
{
  private SlotStore slots;
  private DiscreteTopology topology;
  private double smoothing = 0.75d;


  public RailZoneSplitter(DiscreteTopology topology, SlotStore slots)
  {
    this.slots = slots;
    this.topology = topology;
  }

  @Override
  public void update(double[] values, SampleHistory history, BeliefSearchState state)
  {
    LocationCallback occupancy = ContextAccessors.getRouteSet(state);

    int rail = 0;
    int zone = 0;

    // Sums the observed rail and zone counts over each window index.
    for (int i = 0; i < state.getWindowSize(); i++)
    {
      rail += slots.countRail(i, occupancy);
      zone += slots.countZone(i, occupancy);
    }

    int total = rail + zone;
    int railCount;
    int count;

    // With no observations, the split comes from the topology alone.
    if (total == 0)
    {
      railCount = topology.getRailSlotCount();
      count = railCount + topology.getZoneSlotCount();
    } else
    {
      // blend the observed counts with the topology's slot counts
      railCount = (int) (smoothing * rail + (1.0d - smoothing) * topology.getRailSlotCount() + 1.0d);
      int zoneCount = (int) (smoothing * zone + (1.0d - smoothing) * topology.getZoneSlotCount() + 1.0d);
      count = (int) (smoothing * total + (1.0d - smoothing) * topology.getSlotCount() + 1.0d);
    }

    // Example: rail 6, zone 2, and a topology with 20 rail slots and 30 slots in all give
    // railCount int(4.5+5+1)=10 and count int(6+7.5+1)=14, so the values become about 0.714 and
    // 0.286.
    values[0] = ((double) railCount) / count;
    values[1] = 1.0d - values[0];
  }
}
