package com.sellenia.coverage;

import com.sellenia.geometry.Point;

/**
 * The values of the cells of a coverage grid. Each cell keeps a weighted sum, so values put into
 * the same cell are averaged by their weights; a cell without any value is NaN.
 */
class GridIndex {

    final CoverageGrid grid;
    private final double[] sums;
    private final double[] weights;

    GridIndex(CoverageGrid grid) {
        this.grid = grid;
        sums = new double[grid.columnCount * grid.rowCount];
        weights = new double[sums.length];
    }

    /** Forgets all values. */
    void reset() {
        java.util.Arrays.fill(sums, 0.0);
        java.util.Arrays.fill(weights, 0.0);
    }

    int getCellCount() {
        return sums.length;
    }

    int getColumnCount() {
        return grid.columnCount;
    }

    int getRowCount() {
        return grid.rowCount;
    }

    Point getCellCenter(int column, int row) {
        return new Point(grid.cellMinX(column) + grid.cellSize / 2, grid.cellMinY(row) + grid.cellSize / 2);
    }

    /** The index of the cell containing the given map pixel position, or -1 outside the grid. */
    int indexOf(double x, double y) {
        int column = (int) Math.floor((x - grid.origin.getX()) / grid.cellSize);
        int row = (int) Math.floor((y - grid.origin.getY()) / grid.cellSize);
        if (column < 0 || row < 0 || column >= grid.columnCount || row >= grid.rowCount) {
            return -1;
        }
        return row * grid.columnCount + column;
    }

    /** Adds a value with the given weight to the cell in the given column and row. */
    void setValue(int column, int row, double value, int weight) {
        if (column < 0 || row < 0 || column >= grid.columnCount || row >= grid.rowCount) {
            return;
        }
        add(row * grid.columnCount + column, value, weight);
    }

    /** Adds a value with the given weight to the cell containing the given map pixel position. */
    void setValue(double x, double y, double value, int weight) {
        int index = indexOf(x, y);
        if (index >= 0) {
            add(index, value, weight);
        }
    }

    /**
     * Adds a value to every cell the given box overlaps, weighted by the share of the box's area
     * (areaPixels, the real area of the shape inside the box) that falls into the cell. A box
     * smaller than a cell still adds its value to the cell it lies in.
     */
    void addArea(double minX, double minY, double maxX, double maxY, double value, double areaPixels,
            boolean useFuzziness) {
        double boxArea = Math.max(maxX - minX, 0) * Math.max(maxY - minY, 0);
        if (boxArea <= 0) {
            setValue((minX + maxX) / 2, (minY + maxY) / 2, value, 1);
            return;
        }
        double fill = areaPixels > 0 ? Math.min(areaPixels / boxArea, 1.0) : 1.0;
        int firstColumn = Math.max(0, (int) Math.floor((minX - grid.origin.getX()) / grid.cellSize));
        int lastColumn = Math.min(grid.columnCount - 1, (int) Math.floor((maxX - grid.origin.getX()) / grid.cellSize));
        int firstRow = Math.max(0, (int) Math.floor((minY - grid.origin.getY()) / grid.cellSize));
        int lastRow = Math.min(grid.rowCount - 1, (int) Math.floor((maxY - grid.origin.getY()) / grid.cellSize));
        for (int row = firstRow; row <= lastRow; row++) {
            double cellMinY = grid.cellMinY(row);
            double overlapY = Math.min(maxY, cellMinY + grid.cellSize) - Math.max(minY, cellMinY);
            for (int column = firstColumn; column <= lastColumn; column++) {
                double cellMinX = grid.cellMinX(column);
                double overlapX = Math.min(maxX, cellMinX + grid.cellSize) - Math.max(minX, cellMinX);
                if (overlapX > 0 && overlapY > 0) {
                    add(row * grid.columnCount + column, value, overlapX * overlapY * fill);
                }
            }
        }
    }

    /** The weighted mean value of a cell, NaN when nothing was added to it. */
    double getValue(int column, int row) {
        int index = row * grid.columnCount + column;
        return weights[index] > 0 ? sums[index] / weights[index] : Double.NaN;
    }

    private void add(int index, double value, double weight) {
        sums[index] += value * weight;
        weights[index] += weight;
    }
}
