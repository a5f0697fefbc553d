/*
 * Supplies handle candidates for points and line segments, and for polylines and polygons filtered
 * by a given specification. It also supplies all handles as one iterator.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.specification.Specification;

import java.util.Iterator;

public interface HandlePolicy {

    Iterator<PointHandleCandidate> pointHandleCandidates();

    Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates();

    Iterator<PolyLineHandleCandidate> polyLineHandleCandidates(Specification<PolyLineHandleCandidate> specification);

    Iterator<PolygonHandleCandidate> polygonHandleCandidates(Specification<PolygonHandleCandidate> specification);

    Iterator<Handle> allHandles();

}
