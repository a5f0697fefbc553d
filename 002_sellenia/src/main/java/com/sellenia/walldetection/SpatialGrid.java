/*
 * Uniform-grid spatial index for edges, and initGrid must run before add or query. add uses
 * GridInsertVisitor to visit every cell that the edge's bounding box, widened by margin, touches,
 * filling cellEdges and edgeCells together. query reuses the recorded cells for an edge that was
 * added, or otherwise gathers edges cell by cell with GridCollectVisitor. The merged candidates
 * are handed to the filter one at a time, with no duplicates.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.util.collections.IntPair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This spatial index provides methods for adding and querying 2D rectilinear segments.
 */
public class SpatialGrid<T extends Edge2D> implements SpatialIndex<T> {

    /**
     * Stays NaN until initGrid sets it; forEachCell refuses to run while it is NaN.
     */
    private double cellSize = Double.NaN;
    private int columns;
    private int rows;
    private Map<IntPair, Rectangle2D> cellRects;
    /**
     * Package-private so that the cell visitors can read and extend it directly.
     */
    Map<IntPair, Set<T>> cellEdges;
    /**
     * For each added edge, the cells it was inserted into; query uses it to skip recomputing
     * cells.
     */
    private Map<T, Set<IntPair>> edgeCells;
    private Optional<Logger> logger = Optional.empty();
    /**
     * Number of extra cells added on every side of a bounding box so that edges within
     * maxDistanceToGroupPixels end up sharing cells.
     */
    private int margin;

    /**
     * Initialize grid
     */
    @Override
    public void initGrid(final int maxX, final int maxY, final int numberOfEdges, final double maxDistanceToGroupPixels) {
        if ((maxX == 0) || (maxY == 0)) {
            throw new IllegalArgumentException("Partition grid must not be empty widthPixels:" + maxX + " heightPixels:" + maxY);
        }

        // Aims for about 10,000 cells, or 100,000 when there are 10,000 edges or more. Example: a
        // 1000 x 1000 image with 5,000 edges gives sqrt(1,000,000 / 10,000) = 10 pixels per cell.
        cellSize = Math.sqrt(maxX * maxY / ((numberOfEdges < 10_000) ? 10_000.0 : 100_000.0));
        // Example: a group distance of 25 pixels with 10-pixel cells gives ceil(2.5) = 3 cells of
        // margin.
        this.margin = (int) Math.ceil(maxDistanceToGroupPixels / cellSize);
        // Example: 1000 / 10 = 100, plus one extra column, gives 101.
        columns = (int) (Math.ceil((double) maxX / cellSize) + 1);
        rows = (int) (Math.ceil((double) maxY / cellSize) + 1);

        cellRects = new HashMap<>();
        cellEdges = new HashMap<>();
        edgeCells = new HashMap<>();

        for (int y = 0; y < rows; y++) {
            double yStart = y * cellSize;
            for (int x = 0; x < columns; x++) {
                IntPair cellKey = new IntPair(x, y);
                double xStart = x * cellSize;
                Rectangle2D cellRectangle = new Rectangle2D(
                        new Point2D(xStart, yStart),
                        new Point2D(xStart + cellSize, yStart + cellSize));
                cellRects.put(cellKey, cellRectangle);
            }
        }
    }

    /**
     * Adds segment to the grid index.
     * @param edge to add
     */
    @Override
    public void add(final T edge) {
        // Adding an equal edge again reuses its cell set, so repeated cells are absorbed by the
        // sets.
        Set<IntPair> edgeCellSet = edgeCells.get(edge);
        if (edgeCellSet == null) {
            edgeCellSet = new HashSet<>();
            edgeCells.put(edge, edgeCellSet);
        }
        forEachCell(edge, new GridInsertVisitor(this, edge, edgeCellSet));
    }

    /**
     * Execute query, passing candidates to the filter until it returns false.
     */
    @Override
    public void query(final Edge2D query, EdgeFilter<T> filter) {
        // An edge that was added is found by its equals and hashCode and is then returned among
        // its own candidates. Delivery order follows HashSet iteration and is not fixed.
        final Set<IntPair> edgeCellSet = edgeCells.get(query);
        final Set<T> rv = new HashSet<>();
        if (edgeCellSet != null) {
            for (final IntPair pair : edgeCellSet) {
                Set<T> localEdges = cellEdges.get(pair);
                if (localEdges != null) {
                    rv.addAll(localEdges);
                }
            }
        } else {
            forEachCell(query, new GridCollectVisitor(this, rv));
        }

        // Now test filter conditions
        for (T edge: rv) {
            // A false result from the filter stops delivery; the remaining candidates are never
            // shown.
            boolean stop = !filter.accept(edge);
            if (stop) {
                break;
            }
        }

    }

    /**
     * Visits every cell covering the edge's bounding box, widened by the margin.
     */
    private void forEachCell(final Edge2D searchRange, final SpatialGridCellVisitor cellVisitor) {
        if (Double.isNaN(cellSize)) {
            throw new IllegalArgumentException("gridCellSizePixels is NaN");
        }
        final double minX = Math.min(searchRange.getBegin().getX(), searchRange.getEnd().getX());
        final double maxX = Math.max(searchRange.getBegin().getX(), searchRange.getEnd().getX());
        final double minY = Math.min(searchRange.getBegin().getY(), searchRange.getEnd().getY());
        final double maxY = Math.max(searchRange.getBegin().getY(), searchRange.getEnd().getY());
        // Example: an edge spanning x 12..38 with 10-pixel cells and margin 3 gives startX 1 - 3 =
        // -2 and endX 4 + 3 = 7. Indices are not limited to columns and rows, so cells outside the
        // grid are visited and inserts create entries for them.
        final int startX = (int) (Math.floor(minX / cellSize)) - margin;
        final int startY = (int) (Math.floor(minY / cellSize)) - margin;
        final int endX = (int) (Math.ceil(maxX / cellSize)) + margin;
        final int endY = (int) (Math.ceil(maxY / cellSize)) + margin;
        for (int y = startY; y <= endY; y++) {
            for (int x = startX; x <= endX; x++) {
                cellVisitor.visitCell(new IntPair(x, y));
            }
        }
    }

}
