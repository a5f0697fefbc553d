/*
 * Describes a zone as a list of points plus its axis-aligned bounding box, kept as an origin at
 * the minimum corner with width and height in hundredths of a cell. Row and column arguments use
 * the same hundredth-cell units and map to x and y from that origin. getBits converts a cell to a
 * point and looks it up in the ContextRegionIndex, which setMapping must supply first. Quantities,
 * readings, layers and a float weight are only stored for callers.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Point;

import org.apache.log4j.Logger;

public class ZoneModelImp implements SlotInfo {
    private static final Logger logger = Logger.getLogger("com.sellenia.topology");

    static final IndexedPoint[] EMPTY_QPS = new IndexedPoint[0];
    static final SlotPosition[] EMPTY_RFS = new SlotPosition[0];

    private boolean enabled = GlobalSettings.verbose;

    private double cellSize;
    private int zoneIndex;
    private int widthCells;
    private int heightCells;
    private long timestamp;
    private Point[] points;
    private TaggedMapPoint origin;
    private ContextRegionIndex mapping;
    /**
     * Shared empty arrays keep getQuantities and getReadings from returning null before their
     * setters run.
     */
    private IndexedPoint[] items = EMPTY_QPS;
    private SlotPosition[] extraItems = EMPTY_RFS;
    CountSource[] layers;
    private float weight;

    public ZoneModelImp(int index, long timestamp, Point[] points, long mapId, short floor, double cellSize, float weight) {
        this.cellSize = cellSize;
        this.zoneIndex = index;
        this.timestamp = timestamp;
        this.points = points;
        this.weight = weight;
        computeBounds(mapId, floor, cellSize);
    }

    private void computeBounds(long mapId, short floor, double cellSize) {
        double x1, y1, x2, y2;
        // With no points, the origin stays at (-1, -1) with zero width and height.
        x1 = y1 = x2 = y2 = -1; // kept when there are no points
        if (points.length == 0) {
            System.err.println("InternalError @ ZoneModelImp.setOrigo(long)");
        } else {
            x1 = points[0].getX();
            y1 = points[0].getY();
            x2 = x1;
            y2 = y1;
        }
        for (int i = 1; i < points.length; i += 1) {
            double cx = points[i].getX();
            double cy = points[i].getY();
            if (x1 > cx) x1 = cx;
            if (y1 > cy) y1 = cy;
            if (y2 < cy) y2 = cy;
            if (x2 < cx) x2 = cx;
        }
        // We now have the origo and
        // should compute the width and length in "cells".

        this.origin = new TaggedMapPoint(mapId, floor, x1, y1);
        // Width in hundredths of a cell: x from 2.0 to 5.0 with cellSize 0.5 gives 3.0 / 0.5 × 100
        // = 600, and the int cast truncates any fraction.
        this.widthCells = (int) (((x2 - x1) / cellSize) * 100);
        this.heightCells = (int) (((y2 - y1) / cellSize) * 100);
    }

    public void setMapping(ContextRegionIndex mapping) {
        this.mapping = mapping;
    }

    /**
     * Returns the zone index given at construction, which ZoneIndex uses as the array slot.
     */
    public int getSize() {
        return zoneIndex;
    }

    public TaggedMapPoint getTopology() {
        return origin;
    }

    public Point[] getPoints() {
        return points;
    }

    public void setItems(IndexedPoint[] items) {
        this.items = items;
    }

    public void setExtraItems(SlotPosition[] extraItems) {
        this.extraItems = extraItems;
    }

    public IndexedPoint[] getQuantities() {
        return items;
    }

    public SlotPosition[] getReadings() {
        return extraItems;
    }

    public long[] getBits(int row, int column) {
        TaggedMapPoint point = getTopologyAt(row, column);
        // mapping stays null until setMapping is called.
        return mapping.lookup(point);
    }

    /**
     * The zone's id is its construction timestamp.
     */
    public long getId() {
        return timestamp;
    }

    public int getWidth() {
        return widthCells;
    }

    public int getHeight() {
        return heightCells;
    }

    public TaggedMapPoint getTopologyAt(int row, int column) {
        // Reverses the scaling in computeBounds. Row 600 with cellSize 0.5 gives the origin x plus
        // 3.0; row maps to x and column to y.
        double x = origin.getX() + cellSize * (row / 100.0);
        double y = origin.getY() + cellSize * (column / 100.0);
        return new TaggedMapPoint(origin.getMapId(), origin.index, x, y);
    }

    /**
     * Gives the same coordinates as getTopologyAt, but writes them into the caller's point along
     * with the origin's map id and index, instead of allocating a new point.
     */
    public void setTopologyAt(int row, int column, TaggedMapPoint point) {
        double x = origin.getX() + cellSize * (row / 100.0);
        double y = origin.getY() + cellSize * (column / 100.0);
        point.setMapId(this.origin.getMapId());
        point.setIndex(this.origin.index);
        point.setX(x);
        point.setY(y);
    }

    /**
     * Returns the weight given at construction or by {@link #setScale(float)}.
     */
    public float getScale() {
        return weight;
    }

    public void setLayers(CountSource[] integers) {
        this.layers = integers;
    }

    public void setScale(float i) {
        weight = i;
    }
}
