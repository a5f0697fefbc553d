package com.sellenia.coverage;

import com.sellenia.geometry.Point;

/**
 * A regular grid of square cells laid over a map, in map pixel coordinates: the corner of cell
 * (0, 0), the number of columns and rows, and the cell side.
 */
class CoverageGrid {

    final Point origin;
    final int columnCount;
    final int rowCount;
    final double cellSize;

    CoverageGrid(Point origin, int columnCount, int rowCount, double cellSize) {
        this.origin = origin;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.cellSize = cellSize;
    }

    double cellMinX(int column) {
        return origin.getX() + column * cellSize;
    }

    double cellMinY(int row) {
        return origin.getY() + row * cellSize;
    }
}
