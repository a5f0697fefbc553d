/*
 * Splits a set of roughly parallel edges into fragment groups. The longest edge serves as the
 * reference line, and every edge's endpoints are projected onto it. The projected points, sorted
 * and deduplicated, cut the reference into consecutive segments. For each segment, every edge that
 * spans the whole segment contributes a fragment, oriented like the reference and ordered across
 * the group by sortByProjection. The static angle checks compare edge directions with a 180 degree
 * period, so opposite directions can count as the same line.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.util.EdgeUtils2D;
import com.sellenia.geometry2d.util.VectorUtils2D;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.MaxScoreSelector;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Splits a group of edges to overlapping edge fragments based on
 * their proximity to reference edge
 */
public class EdgeGroupSplitter<T extends Edge2D> {
    public void setPool(PrintStreamPool pool) {
    }

    /**
     * Check if all angles are within given maximum distance from each other
     */
    public static <T extends Edge2D> boolean allAnglesWithin(Set<T> edgeGroup, double angleMaxDeltaDegrees, double scalePixelPerMeter) {
        // Every ordered pair is compared, so the cost is quadratic and each pair is checked twice.
        // An empty set or a single-element set returns true. Each angle is the signed angle from
        // EdgeUtils2D.refVector, in degrees, normalized with checkAngleDegrees at 180.
        for (Edge2D edge : edgeGroup) {
            for (Edge2D other : edgeGroup) {
                // Pairs that equals() reports as equal are skipped, not only the same object.
                if (edge.equals(other)) {
                    continue;
                }
                double angleDeltaDegrees = AngleMath.getAngleDeltaDegrees(
                        AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(edge.getVector())), 180.0),
                        AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(other.getVector())), 180.0),
                        180.0);
                if (angleDeltaDegrees > angleMaxDeltaDegrees) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same angle test as allAnglesWithin for a single pair. scalePixelPerMeter is used
     * only to express the edge lengths in the trace log.
     */
    public static boolean isAngleWithin(Edge2D left, Edge2D right, double angleMaxDeltaDegrees, double scalePixelPerMeter) {
        double angleDeltaDegrees = AngleMath.getAngleDeltaDegrees(
                AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(left.getVector())), 180.0),
                AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(right.getVector())), 180.0),
                180.0);
        if (angleDeltaDegrees > angleMaxDeltaDegrees) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("angleDeltaDegrees:" + angleDeltaDegrees + " max:" + angleMaxDeltaDegrees);
                WallDetectorLogger.getDebugLogger().trace("Edge " + left + " lenght(cm):" + Percentages.percentOf(left.length(), scalePixelPerMeter) + " angle:"
                        + AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(left.getVector())), 180.0));
                WallDetectorLogger.getDebugLogger().trace("Other " + right + " lenght(cm):" + Percentages.percentOf(right.length(), scalePixelPerMeter) + " angle:"
                        + AngleMath.checkAngleDegrees(Math.toDegrees(EdgeUtils2D.refVector.getSignedAngle(right.getVector())), 180.0));
            }
            return false;
        }
        return true;
    }

    static int nextGroupId = 0;

    /**
     * Splits a group of edges to overlapping edge fragments based on their proximity
     * to the longest edge in the group used as a reference line.
     * @param edgeGroup group to split.
     * @param maxDistanceToGroupPixels used as the scale for the length in the debug log
     * @return set of fragment groups
     */
    public Set<FragmentGroup<T>> splitIntoGroups(Set<T> edgeGroup, double maxDistanceToGroupPixels) {
        // An empty input gets the immutable empty set, so callers cannot add to that result.
        if (edgeGroup.isEmpty()) {
            return Collections.emptySet();
        }

        // With a limit of 1, a reference segment is dropped only when no edge spans it.
        int numberOfFragmentsLimit = 1;

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("splitting edgeGroup:" + Arrays.toString(edgeGroup.toArray()) + " numberOfFragmentsLimit:" + numberOfFragmentsLimit);
        }

        // A lone edge needs no projection: the whole edge becomes one fragment in group 0. The
        // returned set is an immutable singleton.
        if (edgeGroup.size() == 1) {
            T edge = edgeGroup.iterator().next();
            EdgeFragment<T> edgeFragment = new EdgeFragment<>(edge.getBegin(), edge.getEnd(), edge, 0);
            FragmentGroup<T> fragmentGroup = new FragmentGroup<>(Collections.singletonList(edgeFragment), 0);
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Created singleton fragment group edge:" + edge + " edgeFragment:" + edgeFragment);
            }
            return Collections.singleton(fragmentGroup);
        }

        // Orders edges by their position across the direction of the first edge, so fragments
        // inside each group are listed side by side in that order.
        List<T> sortedEdgeGroup = sortByProjection(edgeGroup);
        Set<FragmentGroup<T>> result = new HashSet<>();
        Edge2D longestEdge = findLongestEdge(sortedEdgeGroup);
        Point2D referenceVector = longestEdge.getVector();
        // Project edges to reference if possible
        List<Point2D> projectedPoints = new ArrayList<>();
        // Projects both endpoints of every edge, including the longest edge itself, onto the line
        // through the longest edge. Example: with a reference from (0,0) to (10,0) and another
        // edge from (2,1) to (6,1), the points 0, 10, 2 and 6 become the segments [0,2], [2,6] and
        // [6,10].
        for (Edge2D edge2D : edgeGroup) {
            Point2D begin = Edge2D.nearestPointOnLine(edge2D.getBegin(), longestEdge.getBegin(), longestEdge.getEnd());
            Point2D end = Edge2D.nearestPointOnLine(edge2D.getEnd(), longestEdge.getBegin(), longestEdge.getEnd());
            projectedPoints.add(begin);
            projectedPoints.add(end);
        }
        List<Edge2D> referenceEdgeFragmentList = toSegments(longestEdge, projectedPoints);
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("referenceEdgeFragmentList:" + Arrays.toString(referenceEdgeFragmentList.toArray()));
        }
        int fragmentGroupSequenceNumber = 0;

        // Sequence numbers grow only for segments that are processed, because the skip below
        // continues before the increment; numbering therefore ignores degenerate segments.
        for (Edge2D referenceEdgeFragment : referenceEdgeFragmentList) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Processing referenceEdge:" + referenceEdgeFragment);
            }
            // Guards against zero-length segments that survive deduplication, since such a segment
            // cannot define a fragment.
            if (referenceEdgeFragment.length() < 1e-06) {
                WallDetectorLogger.getDebugLogger().debug("Skipping fragment group with lenght:" + Percentages.percentOf(referenceEdgeFragment.length(), maxDistanceToGroupPixels) + " cm");
                continue;
            }
            Point2D referencePointBegin = referenceEdgeFragment.getBegin();
            Point2D referencePointEnd = referenceEdgeFragment.getEnd();
            List<EdgeFragment<T>> edgeFragmentList = new ArrayList<>();
            for (T edge : sortedEdgeGroup) {
                Point2D edgeVector = edge.getVector();
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Matching " + edge + " to referenceEdge. edgeVector:" + edgeVector);
                }
                // For each edge in group find nearest points begin end
                Point2D referencePointBeginProjectedOnEdge = Edge2D.nearestPointOnLine(referencePointBegin, edge.getBegin(), edge.getEnd());
                Point2D referencePointEndProjectedOnEdge = Edge2D.nearestPointOnLine(referencePointEnd, edge.getBegin(), edge.getEnd());
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("referencePointBeginProjectedOnEdge:" + referencePointBeginProjectedOnEdge + " referencePointEndProjectedOnEdge:" + referencePointEndProjectedOnEdge);
                }
                // Check if these points are within edge's segment
                if ((edge.distance(referencePointBeginProjectedOnEdge) < 0.001) && (edge.distance(referencePointEndProjectedOnEdge) < 0.001)) {
                    EdgeFragment<T> edgeFragment = new EdgeFragment<>(referencePointBeginProjectedOnEdge, referencePointEndProjectedOnEdge, edge, fragmentGroupSequenceNumber);
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("edgeFragment:" + edgeFragment);
                    }

                    // Reversing fragments that run against the reference keeps every fragment in a
                    // group pointing the same way.
                    if (!sameDirection(referenceVector, edgeVector)) {
                        edgeFragment = edgeFragment.reversed();
                        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                            WallDetectorLogger.getDebugLogger().trace("changed direction");
                        }
                    }
                    edgeFragmentList.add(edgeFragment);
                } else {
                    if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                        WallDetectorLogger.getDebugLogger().trace("Not in segment begin.dist:" + edge.distance(referencePointBeginProjectedOnEdge) + " end.dist:" + edge.distance(referencePointEndProjectedOnEdge));
                    }
                }
            }
            // The group is kept only if at least numberOfFragmentsLimit edges spanned this
            // reference segment.
            if (edgeFragmentList.size() >= numberOfFragmentsLimit) {
                FragmentGroup<T> fragmentGroup = new FragmentGroup<>(edgeFragmentList, fragmentGroupSequenceNumber);
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Created fragment group middle:" + fragmentGroup.getMergedEdge() + " fragmentGroupSequenceNumber:" + fragmentGroupSequenceNumber + " numFragments:" + edgeFragmentList.size());
                }
                result.add(fragmentGroup);
            } else {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Not creating group numFragments:" + edgeFragmentList.size());
                }
            }
            fragmentGroupSequenceNumber++;
        }

        return result;
    }

    /**
     * Scan list to find the longest edge element.
     * @param sortedEdgeGroup list to scan.
     * @return longest edge element.
     */
    private T findLongestEdge(List<T> sortedEdgeGroup) {
        // MaxScoreSelector keeps the edge with the greatest length. The caller passes a non-empty
        // list, so the fallback to the first element cannot hit an empty iterator from
        // splitIntoGroups.
        MaxScoreSelector selector = new MaxScoreSelector();
        for (Edge2D edge : sortedEdgeGroup) {
            selector.update(edge, edge.length());
        }
        if (selector.hasValue()) {
            return (T) selector.get();
        } else {
            // Here we just want to pick the first edge element.
            return sortedEdgeGroup.iterator().next();
        }
    }

    /**
     * Whether the two vectors point the same way, judged by the sign of x, or of y when x is near zero.
     */
    private static boolean sameDirection(Point2D referenceVector, Point2D edgeVector) {
        // Example: a reference of (5, 0.1) and an edge vector of (-4, 0.2) have opposite x signs,
        // so the result is false and the fragment gets reversed. An edge x of exactly 0 gives
        // signum 0, which also counts as a different direction.
        if (Math.abs(referenceVector.getX()) > 1e-06) {
            return Math.signum(referenceVector.getX()) == Math.signum(edgeVector.getX());
        } else {
            return Math.signum(referenceVector.getY()) == Math.signum(edgeVector.getY());
        }
    }

    /**
     * The sorting axis is perpendicular to whichever edge the set iterator yields first.
     * IdentityPoint2D keys keep edges with identical projections from overwriting each other. The
     * lookup below finds a value only if sortInLine returns those same key objects.
     */
    private List<T> sortByProjection(Set<T> edgeGroup) {
        Edge2D e1 = edgeGroup.iterator().next();
        Point2D vector = VectorUtils2D.rotate90Degrees(e1.getVector());
        Point2D origin = e1.getBegin();
        Edge2D sortedAxis = new Edge2D(origin, origin.addMe(vector));
        Map<Point2D, T> points = new HashMap<>();
        for (T edge2D : edgeGroup) {
            Point2D p = Edge2D.nearestPointOnLine(edge2D.getBegin(), sortedAxis.getBegin(), sortedAxis.getEnd());
            points.put(new IdentityPoint2D(p), edge2D);
        }
        List<Point2D> sorted = EdgeUtils2D.sortInLine(sortedAxis, points.keySet());
        List<T> sortedEdgeList = new ArrayList<>();
        for (Point2D point2D : sorted) {
            sortedEdgeList.add(points.get(point2D));
        }
        return sortedEdgeList;
    }

    /**
     * Joins consecutive sorted points into segments: n distinct points give n - 1 segments, and
     * zero or one point gives an empty list.
     */
    private static List<Edge2D> toSegments(Edge2D lineDefinition, List<Point2D> points) {
        List<Point2D> sorted = removeDuplicatePoints(EdgeUtils2D.sortInLine(lineDefinition, points));
        List<Edge2D> result = new ArrayList<>();
        Point2D prev = null;
        for (Point2D current : sorted) {
            if (prev == null) {
                prev = current;
                continue;
            }
            Edge2D edge = new Edge2D(prev, current);
            result.add(edge);
            prev = current;
        }
        return result;
    }

    /**
     * Only adjacent near-duplicates are removed, which depends on the input already being sorted
     * along the line. Each point is compared with the last point kept, not with the last point
     * seen.
     */
    private static List<Point2D> removeDuplicatePoints(List<Point2D> list) {
        List<Point2D> duplicateRemoved = new ArrayList<>();
        Point2D prev = null;
        for (Point2D point2D : list) {
            if ((prev == null) || !point2D.isAlmostSame(prev, 1E-6)) {
                duplicateRemoved.add(point2D);
                prev = point2D;
            }
        }
        return duplicateRemoved;
    }

}
