/*
 * Handle policy that merges the candidates and handles of several handle sources. It asks each
 * source's own policy in turn and concatenates the results in source order. Each query builds a
 * fresh list, so changes in a source show up on the next call and the returned iterator does not
 * share a list with the sources. Poly line and polygon specifications are passed unchanged to
 * every child policy.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CompositeHandlePolicy implements HandlePolicy {

	private List<HandleSource> handleSources;
	
	public CompositeHandlePolicy(HandleSource[] handleSources) {
		// The array is copied into a new list, so replacing elements of the caller's array
		// afterwards does not change which sources are consulted.
		this.handleSources = new ArrayList<HandleSource>(Arrays.asList(handleSources));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Iterator<PointHandleCandidate> pointHandleCandidates() {
		final List<PointHandleCandidate> result = new LinkedList<PointHandleCandidate>();
		for (final HandleSource handleSource : this.handleSources) {
			// Candidates are not de-duplicated: one reported by two sources appears twice.
			for (final PointHandleCandidate candidate : Elements.of(handleSource.getPolicy().pointHandleCandidates())) {
				result.add(candidate);
			}
		}
		return result.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<LineSegmentHandleCandidate> lineSegmentHandleCandidates() {
		final List<LineSegmentHandleCandidate> result = new LinkedList<LineSegmentHandleCandidate>();
		for (final HandleSource handleSource : this.handleSources) {
			for (final LineSegmentHandleCandidate candidate : Elements.of(handleSource.getPolicy().lineSegmentHandleCandidates())) {
				result.add(candidate);
			}
		}
		return result.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<PolyLineHandleCandidate> polyLineHandleCandidates(
			Specification<PolyLineHandleCandidate> spec) {
		final List<PolyLineHandleCandidate> result = new LinkedList<PolyLineHandleCandidate>();
		for (final HandleSource handleSource : this.handleSources) {
			for (final PolyLineHandleCandidate candidate : Elements.of(handleSource.getPolicy().polyLineHandleCandidates(spec))) {
				result.add(candidate);
			}
		}
		return result.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<PolygonHandleCandidate> polygonHandleCandidates(
			Specification<PolygonHandleCandidate> spec) {
		final List<PolygonHandleCandidate> result = new LinkedList<PolygonHandleCandidate>();
        for (final HandleSource handleSource : this.handleSources) {
            for (final PolygonHandleCandidate candidate : Elements.of(handleSource.getPolicy().polygonHandleCandidates(spec))) {
                result.add(candidate);
            }
        }
		return result.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator<Handle> allHandles() {
        // Unlike the candidate methods, this relies on each child policy's allHandles, so a child
        // that inherits BaseHandlePolicy.allHandles adds only handles from its point candidates.
        List<Handle> all = new LinkedList<Handle>();
		for (final HandleSource handleSource : this.handleSources) {
		    CollectionUtils.addAll(all, handleSource.getPolicy().allHandles());
		}
		return all.iterator();
	}

}
