/*
 * Finds handles near a map position by trying candidate kinds in a fixed priority: points, then
 * line segments, then poly lines on the position's map, then polygons whose area contains the
 * position. For the first three kinds only the single nearest candidate is considered, and it
 * counts only if it passes the distance check with the transform and threshold. The first kind
 * that yields handles decides the result, and later kinds are not queried. Matching by
 * specification instead scans the source's full handle list.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides default implementation of the {@link HandleFinder} logic.
 */
public class DefaultHandleFinder implements HandleFinder {

    /**
     * Threshold given to every distance check when the two-argument constructor is used.
     */
    private static final double DEFAULT_THRESHOLD = 5;
    private final Transform transform;
    private final double threshold;
    private final HandleSource source;

    public DefaultHandleFinder(HandleSource handleSource, Transform transform) {
        this(handleSource, transform, DEFAULT_THRESHOLD);
    }

    public DefaultHandleFinder(HandleSource source, Transform transform,
            double threshold) {
        this.source = source;
        this.transform = transform;
        this.threshold = threshold;
    }

    /**
     * Returns all handles of the source that match the given specification.
     */
    @Override
    public Iterator<Handle> find(final Specification<Handle> specification) {
        // Unlike find(Position), this uses findAll, so neither the threshold nor the priority
        // order applies.
        List<Handle> handleList = new ArrayList<Handle>();
        for (Handle handle : Elements.of(source.findAll())) {
            if (specification.matches(handle)) {
                handleList.add(handle);
            }
        }
        return handleList.iterator();
    }

    /**
     * This implementation looks for handles in the following order: point
     * candidates, line segment candidates, poly lines, then polygons.
     */
    @Override
    public Iterator<Handle> find(final Position thePosition) {
        // Because points are tried first, a point within the threshold wins even when a line
        // segment lies nearer.
        Iterator<Handle> pointLikeResult = findPointLikeHandle(thePosition);
        if (pointLikeResult.hasNext()) {
            return pointLikeResult;
        }
        Iterator<Handle> lineLikeResult = findLineLikeHandle(thePosition);
        if (lineLikeResult.hasNext()) {
            return lineLikeResult;
        }
        Iterator<Handle> polyLineLikeResult = findPolyLineLikeHandles(thePosition);
        if (polyLineLikeResult.hasNext()) {
            return polyLineLikeResult;
        }
        Iterator<Handle> polygonLikeResult = findPolygonLikeHandles(thePosition);
        if (polygonLikeResult.hasNext()) {
            return polygonLikeResult;
        }
        // No kind gave a handle, so the result is empty.
        return CollectionUtils.emptyIterator();
    }

    private Iterator<Handle> findPolygonLikeHandles(final Position thePosition) {
        Iterator<Handle> result = CollectionUtils.emptyIterator();
        // Containment is decided by the specification passed to the policy, and only the first
        // candidate returned is used, so overlapping polygons resolve by the policy's order.
        final Iterator<PolygonHandleCandidate> candidates = source.getPolicy()
                .polygonHandleCandidates(
                        new PointInAreaSpecification(thePosition));
        if (candidates.hasNext()) {
            result = createResult(candidates.next());
        }
        return result;
    }

    private Iterator<Handle> findPolyLineLikeHandles(final Position thePosition) {
        Iterator<Handle> result = CollectionUtils.emptyIterator();
        final Iterator<PolyLineHandleCandidate> polyLineHandleCandidates = source
                .getPolicy().polyLineHandleCandidates(
                        new MapPolyLineSpecification(thePosition.getMap()));
        if (polyLineHandleCandidates.hasNext()) {
            PolyLineHandleCandidate nearestCandidate = findNearestPolyLineCandidate(
                    thePosition, polyLineHandleCandidates);
            // Only the nearest candidate is tested; if it is too far, no other poly line is tried.
            if (nearestCandidate.isWithinDistance(thePosition, transform,
                    threshold)) {
                result = createResult(nearestCandidate);
            }
        }
        return result;
    }

    private PolyLineHandleCandidate findNearestPolyLineCandidate(
            final Position thePosition,
            final Iterator<PolyLineHandleCandidate> polyLineHandleCandidates) {
        // Requires a non-empty iterator, which callers check with hasNext. The linear scan keeps
        // the best so far: for distances 4, 2 and 3 the second candidate is kept.
        PolyLineHandleCandidate nearestCandidate = polyLineHandleCandidates
                .next();
        while (polyLineHandleCandidates.hasNext()) {
            PolyLineHandleCandidate currentCandidate = polyLineHandleCandidates
                    .next();
            if (currentCandidate.isCloserToPositionThan(thePosition,
                    nearestCandidate)) {
                nearestCandidate = currentCandidate;
            }
        }
        return nearestCandidate;
    }

    private Iterator<Handle> findLineLikeHandle(final Position thePosition) {
        Iterator<Handle> result = CollectionUtils.emptyIterator();
        final Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates = source
                .getPolicy().lineSegmentHandleCandidates();
        if (lineSegmentHandleCandidates.hasNext()) {
            LineSegmentHandleCandidate nearestCandidate = findNearestLineSegmentCandidate(
                    thePosition, lineSegmentHandleCandidates);
            if (nearestCandidate.isWithinDistance(thePosition, transform,
                    threshold)) {
                result = createResult(nearestCandidate);
            }

        }
        return result;
    }

    /**
     * A candidate that creates no handles gives an empty iterator, and find then moves on to the
     * next kind.
     */
    private Iterator<Handle> createResult(HandleCandidate nearestCandidate) {
        List<Handle> handles = new LinkedList<Handle>();
        for (Handle handle : Elements.of(nearestCandidate.createHandles())) {
            handles.add(handle);
        }
        return handles.iterator();
    }

    private LineSegmentHandleCandidate findNearestLineSegmentCandidate(
            final Position thePosition,
            final Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates) {
        LineSegmentHandleCandidate nearestCandidate = lineSegmentHandleCandidates
                .next();
        while (lineSegmentHandleCandidates.hasNext()) {
            LineSegmentHandleCandidate currentCandidate = lineSegmentHandleCandidates
                    .next();
            if (currentCandidate.isCloserToPositionThan(thePosition,
                    nearestCandidate)) {
                nearestCandidate = currentCandidate;
            }
        }
        return nearestCandidate;
    }

    private Iterator<Handle> findPointLikeHandle(final Position thePosition) {
        Iterator<Handle> result = CollectionUtils.emptyIterator();
        final Iterator<PointHandleCandidate> pointHandleCandidates = source
                .getPolicy().pointHandleCandidates();
        if (pointHandleCandidates.hasNext()) {
            PointHandleCandidate nearestCandidate = findNearestPointHandleCandidate(
                    thePosition, pointHandleCandidates);
            // This overload takes the threshold before the transform, unlike the line segment and
            // poly line checks.
            if (nearestCandidate.isWithinDistance(thePosition, threshold,
                    transform)) {
                result = createResult(nearestCandidate);
            }
        }
        return result;
    }

    private PointHandleCandidate findNearestPointHandleCandidate(
            final Position thePosition,
            final Iterator<PointHandleCandidate> pointHandleCandidates) {
        // Same nearest-candidate scan as for line segments, but the comparison uses
        // isCloserToPointThan.
        PointHandleCandidate nearestCandidate = pointHandleCandidates.next();
        while (pointHandleCandidates.hasNext()) {
            PointHandleCandidate currentCandidate = pointHandleCandidates.next();
            if (currentCandidate.isCloserToPointThan(thePosition,
                    nearestCandidate)) {
                nearestCandidate = currentCandidate;
            }
        }
        return nearestCandidate;
    }

}
