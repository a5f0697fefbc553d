package com.sellenia.routing;

import com.sellenia.geometry.Geometry;

/**
 * Square grid of candidate offsets around an origin.
 * Offsets are stored as short values; each grid cell has a one-dimensional index.
 */
public class SearchGrid {
    short[] xOffsets;
    short[] yOffsets;
    short[] xOffsetsCopy;
    double[] angles;
    short[] rows;
    short[] columns;
    short[][] gridIndex;
    short cellCount;
    short negativeRange;
    short range;
    short spacing;
    short halfSpacing;
    short[][] neighbors;
    short[] allIndices;
    int radius;
    int gridSize;
    private String label;
    private int level;

    /**
     * radius truncates, so maxRange 22 with grain 5 still gives radius 4 and offsets up to 20.
     * cellCount is a short, so radius must stay at or below 90 (181 x 181 = 32761 cells).
     */
    public SearchGrid(short maxRange, short grain) {
        spacing = grain;
        range = maxRange;
        negativeRange = (short) (-maxRange);
        radius = maxRange / grain; // e.g., 20/5=4 for max range (20) and grain (5).
        halfSpacing = (short) (grain / 2); // e.g., 2 for grain=5.
        gridSize = (short) (radius * 2 + 1); // e.g., 9 for range 20 and grain 5: [-4,-3,-2,-1,0,1,2,3,4]
        gridIndex = new short[gridSize][gridSize]; // maps 2D grid to 1D array
        cellCount = (short) (gridSize * gridSize); // 81 for a 9 x 9 grid
        xOffsets = new short[cellCount]; // grid x offsets from origin
        yOffsets = new short[cellCount]; // grid y offsets from origin
        xOffsetsCopy = new short[cellCount]; // grid x offsets from origin
        angles = new double[cellCount]; // angles from origin to grid position
        rows = new short[cellCount]; // grid row of each index
        columns = new short[cellCount]; // grid column of each index
        neighbors = new short[cellCount][];

        // Row-major fill: index = row * gridSize + col, e.g. the origin of a 9 x 9 grid is 4 * 9 +
        // 4 = 40.
        short j = 0;
        for (int k = -radius; k <= radius; k++) { // dx (row)
            for (int i = -radius; i <= radius; i++) { // dy (column)
                int row = k + radius; // 0..gridSize-1
                int col = i + radius; // 0..gridSize-1
                gridIndex[row][col] = j;
                rows[j] = (short) row;
                columns[j] = (short) col;
                // Rows follow x and columns follow y.
                double dx = k * spacing;
                double dy = i * spacing;
                xOffsets[j] = (short) dx;
                yOffsets[j] = (short) dy;
                double dr = Math.sqrt(dx * dx + dy * dy);
                double theta = dx < 0 ? -dr : dr;
                // Holds the same values as xOffsets; getXOffsetClamped and indexAtScaled read this
                // array.
                xOffsetsCopy[j] = (short) dx;
                angles[j] = Geometry.getAngle(dx, dy);
                j += 1;
            }
        }
    }

    /**
     * Returns an offset from origin to a position in the grid at a specific index.
     */
    public short getXOffset(short index) {
        return xOffsets[index];
    }

    /**
     * Returns an offset from origin to a position in the grid at a specific index.
     */
    public short getYOffset(short index) {
        return yOffsets[index];
    }

    /**
     * Returns the x offset at an index, or 0 for a negative index.
     */
    public short getXOffsetClamped(short index) {
        if (index >= 0) {
            return xOffsetsCopy[index];
        } else {
            return 0;
        }
    }

    /**
     * Returns angle from origin to a position in the grid at a specific index.
     */
    public double getAngle(short index) {
        return angles[index];
    }

    /**
     * Samples an offset near the grid at a specific index.
     */
    public short jitterX(short index, RandomSampler rnd) {
        return (short) (xOffsets[index] + (rnd.nextIntBelow(spacing) - halfSpacing)); // e.g., for grain 5, -2..2
    }

    /**
     * Samples an offset near the grid at a specific index.
     */
    public short jitterY(short index, RandomSampler rnd) {
        return (short) (yOffsets[index] + (rnd.nextIntBelow(spacing) - halfSpacing)); // e.g., for grain 5, -2..2
    }

    /**
     * Returns index of the grid position nearest to an offset, clamped to the grid.
     */
    public short indexAt(short dx, short dy) {
        // Adding halfSpacing before integer division rounds to the nearest cell: range 20, grain
        // 5, dx 7 gives (7 + 20 + 2) / 5 = 5, the row at offset 5; dx 8 gives 6, offset 10.
        int row = dx + radius * spacing; // [-B..0..B] -> [0..2B]
        row = row + halfSpacing; // [0..2B] -> [0+h .. 2B+h]
        // Offsets below -range or above +range clamp to the edge row or column.
        row = Math.max(0, Math.min(gridSize - 1, row / spacing));
        int col = dy + radius * spacing; // [-B..0..B] -> [0..2B]
        col = col + halfSpacing; // [0..2B] -> [0+h .. 2B+h]
        col = Math.max(0, Math.min(gridSize - 1, col / spacing));
        return gridIndex[row][col];
    }

    /**
     * Returns index of a random position in the grid.
     */
    public short randomIndex(RandomSampler rnd) {
        return allIndices[rnd.nextIntBelow(allIndices.length)];
    }

    /**
     * Returns index of a random neighbor position in the grid or a random position
     * if the supplied index is invalid.
     */
    public short randomNeighbor(short index, RandomSampler rnd) {
        if (index < 0) {
            return randomIndex(rnd);
        }
        short[] p = neighbors[index];
        return p[rnd.nextIntBelow(p.length)];  // random neighbor
    }

    /**
     * Returns grid location at a specified index projected to a different range.
     */
    public short indexAtScaled(short index, short range) {
        // Scales both offsets so the x offset becomes range, e.g. (10, 5) with range 20 maps to
        // (20, 10). An x offset of 0 cannot be scaled and maps to (range, 0).
        short oldRange = xOffsetsCopy[index];
        if (oldRange == 0) {
            return indexAt(range, (short) 0);
        }
        double scale = range / (double) oldRange;
        return indexAt((short) (getXOffset(index) * scale), (short) (getYOffset(index) * scale));
    }

    public void setLabel(String s) {
        label = s;
    }

    public String getLabel() {
        return label;
    }

    public void setLevel(int l) {
        level = l;
    }

    public int getLevel() {
        return level;
    }
}
