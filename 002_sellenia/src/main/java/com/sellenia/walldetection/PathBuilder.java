/*
 * Collects the sampled points of one sub-path of a CAD path and records which path segment types
 * those points fell on. Before each addPoint, CadPathPreprocessor calls distanceFromLast and
 * maxAngleChange to decide whether to continue this builder or start a new one. index is the
 * source path index, shared by all builders split from the same path.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.builder.EdgePath2DBuilder;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.layer.CadPaths.PathSegType;
import com.sellenia.util.Counter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PathBuilder {

    private final int index;
    private EdgePath2DBuilder builder = new EdgePath2DBuilder();
    /**
     * Maps each path segment number to the first type recorded for it.
     */
    private Map<Integer, PathSegType> segTypesByIndex = new HashMap<>();
    private float totalLength;

    public PathBuilder(int index) {
        this.index = index;
    }

    public void addPoint(Point2D point) {
        builder.add(point);
    }

    public boolean hasEnoughPoints() {
        return builder.getNumberOfPoints() >= 2;
    }

    public EdgePath2D toPath() {
        return builder.build();
    }

    /**
     * Returns infinity before any point is added, so any distance check against an empty builder
     * counts as a gap.
     */
    public double distanceFromLast(Point2D point) {
        Point2D lastPoint = builder.getLastPoint();
        if (lastPoint == null) {
            return Double.POSITIVE_INFINITY;
        }
        return lastPoint.distance(point);
    }

    public Point2D lastPoint() {
        return builder.getLastPoint();
    }

    public void recordSegType(int segNumber, PathSegType segType) {
        if (!segTypesByIndex.containsKey(segNumber)) {
            segTypesByIndex.put(segNumber, segType);
        }
    }

    /**
     * Counts distinct segment numbers per type. For example, segments {0: MOVETO, 1: LINETO, 2:
     * LINETO} give MOVETO=1 and LINETO=2.
     */
    public Map<PathSegType, Counter> countSegTypes() {
        Map<PathSegType, Counter> result = new HashMap<>();
        for (Map.Entry<Integer, PathSegType> entry : segTypesByIndex.entrySet()) {
            Counter counter = result.get(entry.getValue());
            if (counter == null) {
                counter = new Counter();
                result.put(entry.getValue(), counter);
            }
            counter.update(1);
        }
        return result;
    }

    /**
     * Holds the length of the whole source path, not of this sub-path.
     */
    public void setTotalLength(float totalLength) {
        this.totalLength = totalLength;
    }

    public float getTotalLength() {
        return totalLength;
    }

    /**
     * Returns 0 until the builder has an edge, so the first two points never trigger a split.
     * After that, it compares the last edge with the edge that the candidate point would add.
     */
    public double maxAngleChange(Point2D point) {
        Edge2D lastEdge = builder.getLastEdge();
        if (lastEdge == null) {
            return 0;
        }
        Edge2D newEdge = new Edge2D(builder.getLastPoint(), point);
        return AngleMath.getMaxEdgeDirectionAngleDeltaDegrees(Arrays.asList(lastEdge, newEdge));
    }

    public int getIndex() {
        return index;
    }

}
