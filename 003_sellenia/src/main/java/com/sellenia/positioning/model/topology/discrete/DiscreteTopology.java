/*
 * Declares a discrete topology built from numbered slots of two kinds, rail slots and zone slots.
 * Callers can count slots, fetch them by id, zone or pool, and convert between slot ids and rail
 * or zone locations. Neighbour walks, direction vectors and the map or context of a particle are
 * also reached through this interface.
 */
package com.sellenia.positioning.model.topology.discrete;

import com.sellenia.routing.DelegatingDiscreteTopology;
import com.sellenia.routing.PathNode;
import com.sellenia.routing.Direction;
import com.sellenia.routing.SlotListener;
import com.sellenia.routing.SlotWeightSetter;
import com.sellenia.routing.TransitionRule;
import com.sellenia.routing.RailLocation2;
import com.sellenia.routing.ZoneLocation;

public interface DiscreteTopology {

    String NAME = "DiscreteTopology";

    /**
     * Shared placeholder created by wrapping a null delegate in DelegatingDiscreteTopology.
     */
    DiscreteTopology NULL = new DelegatingDiscreteTopology(null);

    int getSlotCount();

    int getRailSlotCount();
    int getZoneSlotCount();

    int getMapSlotCount(short poolID);

    Slot getNthMapSlot(short poolID, int i);

    Slot getSlot(int slotID);

    Slot[] getSlotsInZone(int zoneID);

    boolean isRailSlot(int slot);
    boolean isZoneSlot(int slot);

    /**
     * A rail slot is found by edge and segment ids or by a RailLocation2, and a slot id maps back
     * to its RailLocation2.
     */
    int       getRailSlotID(int edgeID, int segmentID);
    RailLocation2 getRailLocation(int slot);
    int       getRailSlotID(RailLocation2 loc);

    /**
     * A zone slot is found by zone id and rounded x and y coordinates or by a ZoneLocation, and a
     * slot id maps back to its ZoneLocation.
     */
    int       getZoneSlotID(int zoneID, int roundedX, int roundedY);
    ZoneLocation  getZoneLocation(int slot);
    int       getZoneSlotID(ZoneLocation z);

    long getMapIdForParticle(PathNode particle);
    long getContextIdForParticle(PathNode particle);

    /**
     * These walks report each visited slot or direction to the given callback instead of returning
     * a collection.
     */
    void forEachRailSlot(int edgeID, int direction, int startSurfacePixel, SlotListener listener);
    void forEachZoneSlot(int zoneID, int direction, int startX, int startY, int maxDistance, SlotListener listener);
    void forEachDirection(int map, int zoneID, int startX, TransitionRule rule);
    void forEachDirection(int map, int zoneID, int startX, int startY, int dirOffset, TransitionRule rule);

    RailLocation2 getRailLocation(int edgeID, int surfacePixel, int direction);
    ZoneLocation  getZoneLocation(int zoneID, int i, int j);

    void      forEachNeighborSlot(RailLocation2 loc, SlotWeightSetter fn);
    void      forEachNeighborSlot(ZoneLocation loc, SlotWeightSetter fn);

    Direction getRailDirection(int poolID, int slotID);
    double[]  getDirectionVector(int index, int movementSlot);
    double[]  getRailDirectionVector(int slotID);

}
