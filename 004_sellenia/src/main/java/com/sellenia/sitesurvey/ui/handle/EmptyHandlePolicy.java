/*
 * A HandlePolicy that offers no handles and no candidates of any kind: every method returns an
 * empty iterator. It holds no state, so the shared INSTANCE can be used everywhere.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.specification.Specification;

import java.util.Iterator;

public class EmptyHandlePolicy implements HandlePolicy {

    public static final HandlePolicy INSTANCE = new EmptyHandlePolicy();

    @Override
    public Iterator<Handle> allHandles() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<PointHandleCandidate> pointHandleCandidates() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<PolyLineHandleCandidate> polyLineHandleCandidates(
            Specification<PolyLineHandleCandidate> spec) {
        // The spec is never consulted, since there is nothing to filter.
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<PolygonHandleCandidate> polygonHandleCandidates(
            Specification<PolygonHandleCandidate> spec) {
        return EmptyIterator.getInstance();
    }

}
