/*
 * Uniform-grid spatial index for edges and points. init must run first: it picks a square cell
 * size from the area and the expected edge count, precomputes every cell's rectangle and resets
 * all maps. Each edge is filed under every grid cell its bounding box overlaps, and a reverse map
 * lets removal and lookup reuse those cells. Each point is filed under the one cell that holds it.
 * Queries gather candidates from nearby cells and pass them to a predicate until it returns false.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.math.IDPoint;
import com.sellenia.math.series.Average;
import com.sellenia.util.collections.IntPair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class GridEdgeIndex<SOURCEID> implements EdgeIndex<SOURCEID>
{
    private double cellSize;
    private int columns;
    private int rows;
    /**
     * Holds a rectangle per cell key; keys outside the grid have no entry, and forEachCell skips
     * them.
     */
    private Map<IntPair, Rectangle2D> cellBounds;
    /**
     * Package visible so that the visitor classes can read and fill it.
     */
    Map<IntPair, Set<IndexedEdge<SOURCEID>>> edgesByCell;
    private Map<IndexedEdge<SOURCEID>, Set<IntPair>> cellsByEdge;
    /**
     * Keyed by the floor of each coordinate over cellSize with no bounds check, so keys can lie
     * outside the precomputed grid.
     */
    private Map<IntPair, Set<IDPoint>> pointsByCell;

    private Optional<Logger> logger = Optional.empty();

    @Override
    public void init(int xSize, int ySize, double tolerance, int estimatedEdgeCount)
    {
        // Square cells sized so the area is split into about 10^4 or 10^5 cells
        this.cellSize = Math.sqrt((double) xSize * ySize / (estimatedEdgeCount < 10000 ? 1.e4 : 1.e5));
        // The +1 adds one column and one row past the far side. For example, an area of 1000 by
        // 500 with 5000 edges gives a cellSize of √50 ≈ 7.07, 143 columns and 72 rows.
        this.columns = (int) (Math.ceil(xSize / this.cellSize) + 1);
        this.rows = (int) (Math.ceil(ySize / this.cellSize) + 1);
        this.cellBounds = new HashMap<IntPair, Rectangle2D>();
        this.edgesByCell = new HashMap<IntPair, Set<IndexedEdge<SOURCEID>>>();
        this.cellsByEdge = new HashMap<IndexedEdge<SOURCEID>, Set<IntPair>>();
        this.pointsByCell = new HashMap<IntPair, Set<IDPoint>>();

        for (int r = 0; r < this.rows; ++r)
        {
            // The cells start at the origin, so only non-negative coordinates fall inside the
            // grid.
            double bottom = r * this.cellSize;
            for (int c = 0; c < this.columns; ++c)
            {
                IntPair key = new IntPair(c, r);
                double left = c * this.cellSize;
                Rectangle2D bounds = new Rectangle2D(new Point2D(left, bottom),
                    new Point2D(left + this.cellSize, bottom + this.cellSize));
                this.cellBounds.put(key, bounds);
            }
        }
    }

    @Override
    public void reportStatistics()
    {
        Average avgEdges = new Average();
        for (Set<IndexedEdge<SOURCEID>> edgeList : edgesByCell.values())
        {
            avgEdges.update(edgeList.size());
        }
        Average avgPoints = new Average();
        for (Set<IDPoint> pointList : pointsByCell.values())
        {
            avgPoints.update(pointList.size());
        }
        Average cellsPerEdge = new Average();
        for (Set<IntPair> cellList : cellsByEdge.values())
        {
            cellsPerEdge.update(cellList.size());
        }

    }

    @Override
    public void addEdge(IndexedEdge<SOURCEID> edge)
    {
        // Adding an edge again reuses its cell set, and the sets ignore duplicate cells.
        Set<IntPair> cells = this.cellsByEdge.get(edge);
        if (cells == null)
        {
            cells = new HashSet<IntPair>();
            this.cellsByEdge.put(edge, cells);
        }
        this.forEachCell(edge, new GridCellInsertAction(this, edge, cells));
    }

    @Override
    public void removeEdge(IndexedEdge<SOURCEID> edge)
    {
        // Taking the cell list out first means a second remove does nothing; emptied cell sets
        // stay in edgesByCell.
        Set<IntPair> cells = this.cellsByEdge.remove(edge);
        if (cells != null)
        {
            for (IntPair key : cells)
            {
                Set<IndexedEdge<SOURCEID>> set = this.edgesByCell.get(key);
                if (set != null)
                {
                    set.remove(edge);
                }
            }
        }
    }

    @Override
    public void checkEdges(IndexedEdge<SOURCEID> edge, EdgePredicate<SOURCEID> predicate)
    {
        Set<IndexedEdge<SOURCEID>> found = new HashSet<IndexedEdge<SOURCEID>>();
        // Stored edges use their recorded cells; any other edge is located by a fresh grid walk
        // that files nothing.
        Set<IntPair> cells = this.cellsByEdge.get(edge);
        if (cells != null)
        {
            for (IntPair key : cells)
            {
                Set<IndexedEdge<SOURCEID>> set = this.edgesByCell.get(key);
                if (set != null)
                {
                    found.addAll(set);
                }
            }
        }
        else
        {
            this.forEachCell(edge, new GridCellCollectAction(this, found));
        }
        // Candidates share a cell with the edge, so they are near it but may not cross it, and the
        // set may include the edge itself.
        for (IndexedEdge<SOURCEID> test : found)
        {
            if (!predicate.accepts(test))
            {
                return;
            }
        }
    }

    private void forEachCell(IndexedEdge<SOURCEID> edge, CellVisitor fn)
    {
        Rectangle2D bounds = edge.getBounds();

        // The range is padded by 1e-3 and rounded outward, then each cell is kept only if it
        // overlaps the edge's bounding box. For example, with cellSize 10 and an edge from x 5 to
        // 25, columns 0 to 3 are scanned and column 3 (x 30 to 40) is dropped.
        final double eps = 1e-3;
        double minX = Math.min(edge.getStart().getX(), edge.getEnd().getX()) - eps;
        double maxX = Math.max(edge.getStart().getX(), edge.getEnd().getX()) + eps;

        double minY = Math.min(edge.getStart().getY(), edge.getEnd().getY()) - eps;
        double maxY = Math.max(edge.getStart().getY(), edge.getEnd().getY()) + eps;

        int left = (int) Math.floor(minX / this.cellSize);
        int top = (int) Math.floor(minY / this.cellSize);

        int right = (int) Math.ceil(maxX / this.cellSize);
        int bottom = (int) Math.ceil(maxY / this.cellSize);

        for (int r = top; r <= bottom; ++r)
        {
            for (int c = left; c <= right; ++c)
            {
                IntPair key = new IntPair(c, r);
                // Cells outside the grid built by init have no bounds, so the parts of an edge
                // outside the grid are not filed.
                Rectangle2D bounds2 = this.cellBounds.get(key);
                if (bounds2 != null && bounds2.overlaps(bounds))
                {
                    fn.visit(key);
                }
            }
        }
    }

    @Override
    public void addPoint(IDPoint point)
    {
        // With cellSize 10, a point at x = 25 goes to column 2.
        int column = (int) Math.floor(point.getX() / this.cellSize);
        int row = (int) Math.floor(point.getY() / this.cellSize);
        IntPair key = new IntPair(column, row);
        Set<IDPoint> set = this.pointsByCell.get(key);
        if (set == null)
        {
            set = new HashSet<IDPoint>();
            this.pointsByCell.put(key, set);
        }
        set.add(point);
    }

    @Override
    public void checkPoints(Point2D point, double radius, PointPredicate predicate)
    {
        // Every point in the covering cells reaches the predicate without a distance test. For a
        // center at (25,25) with radius 3 and cellSize 10, columns 2 to 3 are scanned, so points
        // up to x 40 are offered.
        final double eps = 1e-3;
        double minX = point.getX() - radius - eps;
        double maxX = point.getX() + radius + eps;

        double minY = point.getY() - radius - eps;
        double maxY = point.getY() + radius + eps;

        int left = (int) Math.floor(minX / this.cellSize);
        int top = (int) Math.floor(minY / this.cellSize);

        int right = (int) Math.ceil(maxX / this.cellSize);
        int bottom = (int) Math.ceil(maxY / this.cellSize);

        for (int r = top; r <= bottom; ++r)
        {
            for (int c = left; c <= right; ++c)
            {
                IntPair key = new IntPair(c, r);
                Set<IDPoint> set = this.pointsByCell.get(key);
                if (set != null)
                {
                    for (IDPoint test : set)
                    {
                        if (!predicate.accepts(test))
                        {
                            // Returning false ends the whole scan, not just the current cell.
                            return;
                        }
                    }
                }
            }
        }

    }

}
