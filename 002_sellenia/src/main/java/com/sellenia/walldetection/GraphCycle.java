/*
 * Holds one closed walk of graph corners as an open point list, plus, for each edge of the walk,
 * the set of layered source segments behind it. The constructor rejects empty or mismatched input,
 * a point list that already closes itself, a polygon the builder refuses, a NaN or negative area,
 * and a point count that changes when the polygon closes itself. The polygon and its ring length
 * are computed once and reused by the queries, by writePoints and by getEdges.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.builder.Polygon2DBuilder;
import com.sellenia.math.IDPoint;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Represents a graph cycle of points, with the source edges of each cycle
 * edge.
 */
public class GraphCycle extends CycleNode {

    private final List<IDPoint> points;

    /**
     * Entry i holds the sources of the edge from point i to point i + 1, and the last entry holds
     * those of the closing edge, so the list must be as long as the point list.
     */
    private final List<Set<LayeredEdge2D>> layerSets;

    private final Polygon2D polygon;

    private final double length;

    private final int index;

    public GraphCycle(
            int index, List<IDPoint> points, List<Set<LayeredEdge2D>> layerSets) {
        this.index = index;

        if ((points == null) || (points.isEmpty())) {
            throw new IllegalArgumentException("Cycle must have points");
        }

        if ((layerSets == null) || (layerSets.isEmpty())) {
            throw new IllegalArgumentException("Cycle must contain layer info");
        }

        if (layerSets.size() != points.size()) {
            throw new IllegalArgumentException("Cycle must have layer info for each edge");
        }

        // The list must stay open: the polygon adds the closing point itself, so a repeated first
        // point would appear twice.
        if (points.get(0).equals(points.get(points.size() - 1))) {
            throw new IllegalArgumentException("Cycle points must not be complete");
        }

        this.points = points;
        this.layerSets = layerSets;

        // A builder failure is rethrown as the same exception type, so callers need to catch only
        // IllegalArgumentException.
        try {
            this.polygon = buildPolygon();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Illegal graph cycle, e:" + e.getMessage(), e);
        }

        this.length = this.polygon.getRing().lenght();

        double area = getArea2();

        // A NaN or negative ring area makes the cycle invalid.
        if (Double.isNaN(area) || (area < 0.0)) {
            throw new IllegalArgumentException("Illegal graph cycle, area:" + area);
        }

        // Add one, because the polygon adds the first point to the end
        if (this.polygon.getPointsComplete().size() != points.size() + 1) {
            // For example, four input points must yield exactly five complete points; any other
            // count means the polygon did not keep every point as given.
            throw new IllegalArgumentException("Cycle should not have duplicate points");
        }

    }

    private Polygon2D buildPolygon() throws IllegalArgumentException {
        Polygon2DBuilder builder = new Polygon2DBuilder();

        for (IDPoint point : points) {
            builder.add(point);
        }

        return builder.build();
    }

    public boolean isClockwise() {
        return polygon.isClockwise();
    }

    public double getLength() {
        return length;
    }

    public Polygon2D getPolygon() {
        return polygon;
    }

    public int writePoints(PrintStream out, int cycleIndex) {
        return writePoints(out, cycleIndex, true);
    }

    /**
     * Writes each point of the closed polygon, so the first point appears again at the end, as x,
     * y and an index, then two blank lines. With increment, four points starting at 10 print 10 to
     * 14 and return 15; without it, every line carries 10 and 10 is returned.
     */
    public int writePoints(PrintStream out, int cycleIndex, boolean increment) {
        int currentIndex = cycleIndex;

        for (Point2D point : polygon.getPointsComplete()) {
            out.println(point.getX() + "\t" + point.getY() + "\t" + currentIndex);

            if (increment) {
                currentIndex++;
            }
        }
        out.println();
        out.println();

        return currentIndex;
    }

    public List<IDPoint> getPoints() {
        return points;
    }

    public boolean containsCycle(GraphCycle potential) {
        Polygon2D other = potential.getPolygon();

        // Delegates entirely to this polygon's isInside test on the other cycle's polygon.
        return this.polygon.isInside(other);
    }

    public double getArea2() {
        return polygon.getRing().getArea();
    }

    /**
     * Pairs consecutive points with the source set at the same position, then adds the closing
     * edge with the last set. For points A, B, C and sets s0, s1, s2 this gives A-B with s0, B-C
     * with s1 and C-A with s2.
     */
    public List<GraphEdge3> getEdges() {
        List<GraphEdge3> edges = new ArrayList<>();

        IDPoint previousPoint = null;
        int setIndex = 0;

        for (IDPoint graphPoint : this.points) {
            if (previousPoint != null) {
                Set<LayeredEdge2D> sources = layerSets.get(setIndex++);
                edges.add(new GraphEdge3(previousPoint, graphPoint, sources));
            }
            previousPoint = graphPoint;
        }

        // Closing edge from the last point back to the first
        edges.add(new GraphEdge3(previousPoint, this.points.get(0), this.layerSets.get(this.layerSets.size() - 1)));

        return edges;
    }
}
