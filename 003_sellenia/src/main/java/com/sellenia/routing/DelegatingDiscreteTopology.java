/*
 * Stands in for a DiscreteTopology that can be swapped out. Each query method forwards to the
 * current delegate. When that delegate is null, it returns a neutral result instead: null for
 * objects and arrays, 0 for counts and slot ids, false for the slot-kind tests and -1 for the
 * particle context and map ids, and the forEach visitors do nothing. The delegate reference is the
 * only state, so after update every later call gets the NULL topology's answers rather than those
 * of the topology given to the constructor.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 *  A changing wrapper for {@link DiscreteTopology}.  When update is called,
 *  the delegate is set to {@link DiscreteTopology#NULL}.
 */
public class DelegatingDiscreteTopology implements DiscreteTopology, Updatable {

  /**
   * Current target of all forwarding; it is null if the constructor was given null, and only
   * update ever changes it.
   */
  private DiscreteTopology delegate;
  public DelegatingDiscreteTopology(DiscreteTopology delegate) {
    this.delegate = delegate;
  }

  public void forEachDirection(int direction, int from, int to,
      TransitionRule op) {
    // With no delegate the visitor op is never invoked, so callers see an empty iteration rather
    // than an error.
    if(delegate != null) {
      delegate.forEachDirection(direction, from, to, op);
    }
  }

  public void forEachDirection(int rail, int p0, int p1, int direction, int d0,
      TransitionRule op) {
    if(delegate != null) {
      delegate.forEachDirection(rail, p0, p1, direction, d0, op);
    }
  }

  public void forEachNeighborSlot(RailLocation2 source,SlotWeightSetter op) {
    if(delegate != null) {
      delegate.forEachNeighborSlot(source,op);
    }
  }

  public void forEachNeighborSlot(ZoneLocation source,SlotWeightSetter op) {
    if(delegate != null) {
      delegate.forEachNeighborSlot(source,op);
    }
  }

  public void forEachRailSlot(int mapIndex, int contextId, int yesIDontCare, SlotListener op) {
    if(delegate != null) {
      delegate.forEachRailSlot(mapIndex, contextId, yesIDontCare, op);
    }
  }

  public void forEachZoneSlot(int zn1, int zn2, int mapIndex, int rail, int t, SlotListener op) {
    if(delegate != null) {
      delegate.forEachZoneSlot(zn1, zn2, mapIndex, rail, t, op);
    }
  }

  public double[] getDirectionVector(int contextId, int contextVertex) {
    if(delegate != null) {
      return delegate.getDirectionVector(contextId, contextVertex);
    }
    // Callers must handle null here, since a missing delegate yields no direction vector.
    return null;
  }

  public int getMapSlotCount(short mapId) {
    if(delegate != null) {
      return delegate.getMapSlotCount(mapId);
    }
    // Zero slots, so loops over getNthMapSlot for this map do not run.
    return 0;
  }

  public Slot getNthMapSlot(short mapId, int index) {
    if(delegate != null) {
      return delegate.getNthMapSlot(mapId, index);
    }
    return null;
  }

  public Direction getRailDirection(int contextId, int contextVertex) {
    if(delegate != null) {
      return delegate.getRailDirection(contextId, contextVertex);
    }
    return null;
  }

  public double[] getRailDirectionVector(int slotId) {
    if(delegate != null) {
      return delegate.getRailDirectionVector(slotId);
    }
    return null;
  }

  public RailLocation2 getRailLocation(int indexOfSlot) {
    if(delegate != null) {
      return delegate.getRailLocation(indexOfSlot);
    }
    return null;
  }

  public RailLocation2 getRailLocation(int contextId, int vertexId,
                                       int forwardDirection) {
    if(delegate != null) {
      return delegate.getRailLocation(contextId,vertexId, forwardDirection);
    }
    return null;
  }

  public int getRailSlotCount() {
    if(delegate != null) {
      return delegate.getRailSlotCount();
    }
    return 0;
  }

  public int getRailSlotID(int contextId, int vertexId) {
    if(delegate != null) {
      return delegate.getRailSlotID(contextId,vertexId);
    }
    // Without a delegate the id is reported as 0; the RailLocation2 overload and both zone id
    // lookups do the same.
    return 0;
  }

  public int getRailSlotID(RailLocation2 site) {
    if(delegate != null) {
      return delegate.getRailSlotID(site);
    }
    return 0;
  }

  public Slot getSlot(int slotID) {
    if(delegate != null) {
      return delegate.getSlot(slotID);
    }
    return null;
  }

  public int getSlotCount() {
    if(delegate != null) {
      return delegate.getSlotCount();
    }
    return 0;
  }

  public Slot[] getSlotsInZone(int zoneId) {
    if(delegate != null) {
      return delegate.getSlotsInZone(zoneId);
    }
    return null;
  }

  public ZoneLocation getZoneLocation(int indexOfSlot) {
    if(delegate != null) {
      return delegate.getZoneLocation(indexOfSlot);
    }
    return null;
  }

  public ZoneLocation getZoneLocation(int contextId, int c0,
                                      int contextMarker) {
    if(delegate != null) {
      return delegate.getZoneLocation(contextId,c0,contextMarker);
    }
    return null;
  }

  public int getZoneSlotCount() {
    if(delegate != null) {
      return delegate.getZoneSlotCount();
    }
    return 0;
  }

  public int getZoneSlotID(int zoneID, int c0, int z) {
    if(delegate != null) {
      return delegate.getZoneSlotID(zoneID,c0,z);
    }
    return 0;
  }

  public int getZoneSlotID(ZoneLocation site) {
    if(delegate != null) {
      return delegate.getZoneSlotID(site);
    }
    return 0;
  }

  public boolean isRailSlot(int id) {
    if(delegate != null) {
      return delegate.isRailSlot(id);
    }
    // A missing delegate makes every id count as neither a rail nor a zone slot.
    return false;
  }

  public boolean isZoneSlot(int id) {
    if(delegate != null) {
      return delegate.isZoneSlot(id);
    }
    return false;
  }

  @Override
  public void update() {
    // NULL is the constant declared on DiscreteTopology, reached through the implemented
    // interface; all later queries go to it, or fall back to the defaults above if it holds null.
    delegate = NULL;
    
  }

  public long getContextIdForParticle(PathNode particle) {
    if(delegate != null) {
      return delegate.getContextIdForParticle(particle);
    }
    // -1 marks an unknown context id for the particle; getMapIdForParticle returns the same value.
    return -1;
  }

  public long getMapIdForParticle(PathNode particle) {
    if(delegate != null) {
      return delegate.getMapIdForParticle(particle);
    }
    return -1;
  }

}
