package com.sellenia.routing;

import com.sellenia.modelservice.Map;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * A registry of maps. There is a mapping between original map ids and new
 * ones. Original map ids are referred to as map association ids.
 * 
 * A new map id can map to multiple map association ids while a map
 * association id can only map to one new map id.
 * 
 * The bounds of each new map are tracked in global coordinates.
 */
public class ModelMapRegistry {
    /**
     * Returned for every unknown new id, so all callers share this one instance and must treat it
     * as read-only.
     */
    private static final LinkedList EMPTY_LIST = new LinkedList();

    /**
     * Keyed by each map's own id, which is the association id, not the new id.
     */
    HashMap maps = new HashMap();
    // Map association id to new map id.
    HashMap newIdByOriginalId = new HashMap();

    // Inverse map: New map id to original map ids
    HashMap originalIdsByNewId = new HashMap();
    /**
     * Must be set before updateBounds or addMapWithId is called, because updateBounds calls it
     * directly.
     */
    CoordinateSystemManager coordinateSystemManager2;

    // In global coordinates
    HashMap minX = new HashMap();
    HashMap minY = new HashMap();
    HashMap maxX = new HashMap();
    HashMap maxY = new HashMap();

    /**
     * Sets the coordinate system manager used to compute global coordinates.
     * 
     * @param cs
     *        a coordinate system manager.
     */
    public void setCoordinateSystemManager(CoordinateSystemManager cs) {
        coordinateSystemManager2 = cs;
    }

    /**
     * Gets the minimum x in global coordinates of map with new map id.
     * 
     * @param newId
     */
    public double getMinX(long newId) {
        // The long argument is autoboxed to Long, which matches how updateMin and updateMax store
        // keys. NaN means no map has been added under this new id.
        final Double result = (Double) minX.get(newId);
        if (result != null)
            return result.doubleValue();
        else
            return Double.NaN;
    }

    /**
     * Gets the minimum y coordinate in global coordinates of map with new map
     * id.
     * 
     * @param newId
     */
    public double getMinY(long newId) {
        final Double result = (Double) minY.get(newId);
        if (result != null)
            return result.doubleValue();
        else
            return Double.NaN;
    }

    /**
     * Extends the bounding box of the new map in global coordinates with the
     * corners of the given map.
     * 
     * @param newId
     * @param map
     */
    public void updateBounds(long newId, Map map) {
        // Projects all four corners at height 0 into global coordinates. If the map is rotated in
        // the global frame, any corner can hold an extreme.
        FloorPoint p0 = coordinateSystemManager2.getFloorPoint(map.getId(), 0.0,
            0.0, 0.0);
        FloorPoint p1 = coordinateSystemManager2.getFloorPoint(map.getId(), map
            .getWidth(), 0.0, 0.0);
        FloorPoint p2 = coordinateSystemManager2.getFloorPoint(map.getId(), map
            .getWidth(), map.getHeight(), 0.0);
        FloorPoint p3 = coordinateSystemManager2.getFloorPoint(map.getId(), 0.0,
            map.getHeight(), 0.0);

        // Bounds only grow. Several maps sharing a new id end up with the box that encloses all of
        // them.
        updateMin(minX, p0.getX(), newId);
        updateMin(minX, p1.getX(), newId);
        updateMin(minX, p2.getX(), newId);
        updateMin(minX, p3.getX(), newId);

        updateMax(maxX, p0.getX(), newId);
        updateMax(maxX, p1.getX(), newId);
        updateMax(maxX, p2.getX(), newId);
        updateMax(maxX, p3.getX(), newId);

        updateMin(minY, p0.getY(), newId);
        updateMin(minY, p1.getY(), newId);
        updateMin(minY, p2.getY(), newId);
        updateMin(minY, p3.getY(), newId);

        updateMax(maxY, p0.getY(), newId);
        updateMax(maxY, p1.getY(), newId);
        updateMax(maxY, p2.getY(), newId);
        updateMax(maxY, p3.getY(), newId);
    }

    /**
     * The first value seeds the entry. A NaN value never replaces an existing entry, because every
     * comparison with NaN is false.
     */
    private void updateMin(HashMap minX2, double value, long newId) {
        Double val = (Double) minX2.get(newId);
        if (val != null) {
            if (val.doubleValue() > value)
                minX2.put(newId, value);
        } else
            minX2.put(newId, value);
    }

    /**
     * Despite the parameter name, this method is also used for the maxX and maxY tables.
     */
    private void updateMax(HashMap minX2, double value, long newId) {
        Double val = (Double) minX2.get(newId);
        if (val != null) {
            if (val.doubleValue() < value)
                minX2.put(newId, value);
        } else
            minX2.put(newId, value);
    }

    /**
     * Adds a map association with a given newId.
     * 
     * @param newId
     * @param map
     */
    public void addMapWithId(long newId, Map map) {
        // Bounds are updated before any id is recorded. If the coordinate lookup throws, the
        // registry is left without this map.
        updateBounds(newId, map);
        long mapAssociationId = map.getId();

        // A repeated map id replaces its earlier new id here. The list below still gets another
        // entry on every call, so the same original id can appear more than once.
        this.newIdByOriginalId.put(mapAssociationId, newId);
        LinkedList associations = (LinkedList) originalIdsByNewId.get(newId);

        if (associations == null) {
            associations = new LinkedList();
            originalIdsByNewId.put(newId, associations);
        }

        associations.add(mapAssociationId);

        maps.put(map.getId(), map);
    }

    /**
     * Gets the ids of all registered maps.
     * 
     * @return
     */
    public Set getMapIds() {
        // This is the live key set of the internal map. Later additions show up in it, and
        // removing through it removes the map.
        return maps.keySet();
    }

    /**
     * Gets the registered map with the given map id.
     * 
     * @param mapId
     * @return
     */
    public Map getMap(long mapId) {
        return (Map) maps.get(mapId);
    }

    /**
     * Gets the original map ids tied to new map id.
     * 
     * @param newId
     * @return a list of Longs.
     */
    public LinkedList getOriginalMapIds(long newId) {
        // Returns the internal list itself, so changes made by the caller alter the registry.
        final LinkedList l = (LinkedList) originalIdsByNewId.get(newId);
        if (l == null)
            return EMPTY_LIST;

        return l;
    }

    /**
     * Gets the new map id of original map id. Returns -1 if the original mapId
     * wasn't found.
     * 
     * @param mapid
     * @return new map id or -1
     */
    public long getNewMapId(long mapid) {
        // -1 is the not-found marker, so a real new id of -1 cannot be told apart from a miss.
        final Long id = (Long) newIdByOriginalId.get(mapid);
        if (id == null)
            return -1;

        return id.longValue();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // HashMap iteration order is unspecified, so line order in the output can vary between
        // runs.
        Set entries = newIdByOriginalId.entrySet();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            java.util.Map.Entry e = (java.util.Map.Entry) iter.next();
            long originalId = ((Long) e.getKey()).longValue();
            long newId = ((Long) e.getValue()).longValue();

            sb.append("Original model service map id " + originalId
                + " is mapped to a new id " + newId
                + " (derived from floor id)\n");
        }

        entries = this.originalIdsByNewId.entrySet();
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            java.util.Map.Entry e = (java.util.Map.Entry) iter.next();

            sb.append("New map id " + e.getKey()
                + " has a following map associations from the original model service: ");
            LinkedList list = (LinkedList) e.getValue();
            for (Iterator iter2 = list.iterator(); iter2.hasNext();) {
                Long i = (Long) iter2.next();
                sb.append(i + " , ");
            }

            sb.append("\n");
        }

        return sb.toString();
    }
}
