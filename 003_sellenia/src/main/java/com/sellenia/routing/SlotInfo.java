package com.sellenia.routing;

import com.sellenia.modelservice.Point;

/**
 * A zone of the positioning model laid out as a grid of cells: its id and index, outline, the
 * representative point of each cell, the contexts of each cell and the rail points inside it.
 */
public interface SlotInfo {

    /** Index of the zone in the model. */
    int getSize();

    /** Id of the zone. */
    long getId();

    /** Representative point of the zone. */
    TaggedMapPoint getTopology();

    /** Outline of the zone. */
    Point[] getPoints();

    /** Rail points that lie in the zone. */
    IndexedPoint[] getQuantities();

    /** Extra survey positions inside the zone. */
    SlotPosition[] getReadings();

    /** Context ids of the cell at the given row and column. */
    long[] getBits(int row, int column);

    /** Width of the grid, in hundredths of a cell. */
    int getWidth();

    /** Height of the grid, in hundredths of a cell. */
    int getHeight();

    /** Representative point of the cell at the given row and column, or null. */
    TaggedMapPoint getTopologyAt(int row, int column);

    /** Cell size in map units. */
    float getScale();

    void setScale(float scale);
}
