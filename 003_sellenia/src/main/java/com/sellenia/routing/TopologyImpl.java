package com.sellenia.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The continuous topology built by ContinuousTopologyBuilder: the maps, rails, zones and link
 * points of one model, indexed by their dense model indices. Rails are found by getSize(), zones
 * by getSize(), maps by getIndex() and by their global id (getDuration()).
 */
public class TopologyImpl implements DiscreteTopologyLike {

    private final ModelParameters[] maps;
    private final NodeStore[] rails;
    private final SlotInfo[] zones;
    private final ArrayList links;
    private final HashMap mapsById = new HashMap();

    private LocationIndex owner;
    private RailLocationResolver heatmap;
    private MapPointLocator grid;

    public TopologyImpl(Collection maps, Collection rails, Collection zones, Collection links) {
        this.maps = new ModelParameters[maps.size()];
        for (Iterator it = maps.iterator(); it.hasNext();) {
            ModelParameters map = (ModelParameters) it.next();
            this.maps[map.getIndex()] = map;
            mapsById.put(Long.valueOf(map.getDuration()), map);
        }
        this.rails = new NodeStore[rails.size()];
        for (Iterator it = rails.iterator(); it.hasNext();) {
            NodeStore rail = (NodeStore) it.next();
            this.rails[rail.getSize()] = rail;
        }
        this.zones = new SlotInfo[zones.size()];
        for (Iterator it = zones.iterator(); it.hasNext();) {
            SlotInfo zone = (SlotInfo) it.next();
            this.zones[zone.getSize()] = zone;
        }
        this.links = new ArrayList(links);
    }

    public void setOwner(LocationIndex owner) {
        this.owner = owner;
    }

    public void setHeatmap(RailLocationResolver heatmap) {
        this.heatmap = heatmap;
    }

    public void setGrid(MapPointLocator grid) {
        this.grid = grid;
    }

    /** Number of zones. */
    @Override
    public int getSize() {
        return zones.length;
    }

    /** Number of rails. */
    @Override
    public int getVersion() {
        return rails.length;
    }

    /** Number of maps. */
    @Override
    public short getKey() {
        return (short) maps.length;
    }

    @Override
    public Iterator iterateZones() {
        return iterate(zones);
    }

    @Override
    public Iterator iterateSlots() {
        return iterate(rails);
    }

    @Override
    public Iterator iterateAll() {
        return iterate(maps);
    }

    private static Iterator iterate(Object[] items) {
        ArrayList list = new ArrayList(items.length);
        for (int i = 0; i < items.length; i++)
            if (items[i] != null) list.add(items[i]);
        return list.iterator();
    }

    @Override
    public SlotInfo getZone(int index) {
        return zones[index];
    }

    @Override
    public NodeStore getAt(int index) {
        return rails[index];
    }

    @Override
    public ModelParameters findByKey(short key) {
        return key >= 0 && key < maps.length ? maps[key] : null;
    }

    @Override
    public ModelParameters findByTime(long stamp) {
        return (ModelParameters) mapsById.get(Long.valueOf(stamp));
    }

    @Override
    public LocationIndex getHeader() {
        return owner;
    }

    @Override
    public LocationResolver getSettings() {
        return heatmap;
    }

    @Override
    public MeasurementModelFactory getSnapshot() {
        return grid;
    }

    /** The link point snapshots of the model. */
    public Collection getLinks() {
        return links;
    }
}
