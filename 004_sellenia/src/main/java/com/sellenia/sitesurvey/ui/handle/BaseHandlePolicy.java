/*
 * Default handle policy that offers no candidates of any kind. Its allHandles builds the list only
 * from point candidates, so a subclass that overrides pointHandleCandidates fills allHandles
 * through that override. Line segment, poly line and polygon candidates never reach allHandles
 * here.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides baseline implementation for all handle aggreements.
 */
public class BaseHandlePolicy implements HandlePolicy {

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
    		Specification<PolyLineHandleCandidate> specification) {
        return EmptyIterator.getInstance();
    }
    
	public Iterator<PolygonHandleCandidate> polygonHandleCandidates(
			Specification<PolygonHandleCandidate> spec) {
		return EmptyIterator.getInstance();
	}
    
    @Override
    public Iterator<Handle> allHandles() {
        final List<Handle> handles = new ArrayList<Handle>();
        // Each point candidate may create several handles, and all of them are flattened into one
        // list in candidate order.
        for (final PointHandleCandidate candidate : Elements.of(pointHandleCandidates())) {
            for (final Handle handle : Elements.of(candidate.createHandles())) {
                handles.add(handle);
            }
        }
        return handles.iterator();
    }

}
