package com.sellenia.routing;

import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

/**
 * A slot of the discrete topology: a rail segment or a zone grid cell, with its representative
 * map point, its links to neighbouring slots, its outline, contexts and area.
 */
public class SlotImpl implements Slot {

    private static final SlotLink[] NO_LINKS = new SlotLink[0];

    /** Index of the slot in the topology. */
    final int id;

    /** Representative point of the slot. */
    TaggedMapPoint mapPoint;

    /** Rail position, for rail segments; null for zone cells. */
    RailLocation2 railLocation;

    /** Grid position, for zone cells; null for rail segments. */
    ZoneLocation zoneLocation;

    private SlotLink[] links = NO_LINKS;
    private Point[][] polygons;
    private long[] contexts;
    private double area;
    private int tabu;

    public SlotImpl(int id, TaggedMapPoint mapPoint) {
        this.id = id;
        this.mapPoint = mapPoint;
    }

    public int getID() {
        return id;
    }

    public SlotLink[] getLinks() {
        return links;
    }

    public void setLinks(SlotLink[] links) {
        this.links = links != null ? links : NO_LINKS;
    }

    /**
     * The link to the neighbour with the given slot id, or null when the slots are not linked.
     */
    public SlotLink getLinkTo(int linkID) {
        for (int i = 0; i < links.length; i++) {
            if (links[i].slot.getID() == linkID) {
                return links[i];
            }
        }
        return null;
    }

    public TaggedMapPoint getMapPoint() {
        return mapPoint;
    }

    /** The first outline of the slot, or null when it has none. */
    public Point[] getPolygon() {
        return polygons != null && polygons.length > 0 ? polygons[0] : null;
    }

    public void setPolygon(Point[] polygon) {
        this.polygons = polygon != null ? new Point[][] {polygon} : null;
    }

    public Point[][] getPolygons() {
        return polygons;
    }

    public void setPolygons(Point[][] polygons) {
        this.polygons = polygons;
    }

    public long[] getContexts() {
        return contexts;
    }

    public void setContexts(long[] contexts) {
        this.contexts = contexts;
    }

    public RailLocation2 getRailLocation() {
        return railLocation;
    }

    public void setRailLocation(RailLocation2 railLocation) {
        this.railLocation = railLocation;
    }

    public ZoneLocation getZoneLocation() {
        return zoneLocation;
    }

    public void setZoneLocation(ZoneLocation zoneLocation) {
        this.zoneLocation = zoneLocation;
    }

    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public int getTabu() {
        return tabu;
    }

    public void setTabu(int tabu) {
        this.tabu = tabu;
    }

    public String toString() {
        return "Slot " + id + " at " + mapPoint;
    }
}
