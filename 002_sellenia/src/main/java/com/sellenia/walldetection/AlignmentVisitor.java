/*
 * Visits each wall fragment of a graph and picks one edge fragment from its source group as the
 * wall's selected edge. It prefers a fragment near the widest main-stream line that is parallel to
 * every fragment in the group. When no fragment qualifies, it falls back to the longest fragment.
 * Shared counters record how many fragments were processed and aligned. A cancellation raised
 * while reporting progress is parked in a capsule so the caller can rethrow it.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Capsule;
import com.sellenia.util.Counter;
import com.sellenia.util.MaxScoreSelector;
import com.sellenia.util.MinScoreSelector;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

class AlignmentVisitor implements EdgeInfoPredicate {
	
	final LineSet mainStream; 
	final Counter alignedCounter;
	final Counter processedCounter; 
	final Counter iterationCounter;
	/**
	 * Holds the edgeCount constructor argument, which is used as the total when reporting
	 * progress, not as a distance.
	 */
	final double tolerance;
	final WallFragmentAlignmentSelector owner;
	final Capsule errorHolder;
	

	AlignmentVisitor(
			WallFragmentAlignmentSelector owner,
			LineSet mainStream, 
			Counter alignedCounter,
			Counter processedCounter, 
			Counter iterationCounter,
			double edgeCount, 
			Capsule error) {
		this.owner = owner;
		this.mainStream = mainStream;
		this.alignedCounter = alignedCounter; 
		this.processedCounter = processedCounter; 
		this.iterationCounter = iterationCounter; 
		this.tolerance = edgeCount;
		this.errorHolder = error;
	} 
	
	@Override
	public boolean accepts(GraphEdge ge, WallFragment we) {
		MinScoreSelector<EdgeFragment> fragmentSelector = new MinScoreSelector<EdgeFragment>();
		Set<DoorLine> candidates  = null;
		

		// find common lines for all fragments
		for (EdgeFragment ef : we.getSourceGroup().get().getFragments()) {
			final Set<DoorLine> parallelLines = mainStream.findParallelLines(ef, owner.angleDelta, owner.alignmentTolerance);
			if (candidates == null) {
				candidates = parallelLines;
			} else {
				candidates = new HashSet<DoorLine>(Sets.intersection(candidates, parallelLines));
			}
		}
		if (candidates != null && !candidates.isEmpty()) {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"We have " + candidates.size() + " main stream line candidates available");
			}
			MaxScoreSelector<DoorLine> lineSelector = new MaxScoreSelector<DoorLine>();
			for (DoorLine dl : candidates) {
				lineSelector.update(dl, dl.getWidth());
			}
			// Only the widest candidate is tested. A fragment is kept if its distance to that line
			// is a number within alignmentTolerance, and that distance is fed to the selector as
			// its score.
			DoorLine lineCandidate = lineSelector.get();
			for (EdgeFragment ef : we.getSourceGroup().get().getFragments()) {
				final double dist = mainStream.getDistance(ef,lineCandidate,owner.angleDelta);
				if (!Double.isNaN(dist) && dist <= owner.alignmentTolerance) {
					fragmentSelector.update(ef, dist);
				}
			}
		} else {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"No main stream line candidates available");
			}
		}
		
		if (fragmentSelector.hasValue()) {
			alignedCounter.update(1);
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"updating alignment for edge:" + ge);
			}
			we.selectEdge(fragmentSelector.get());
		} else {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"Using lenght to select alignment for "+ge);
			}
			// Reached when no candidate line exists or no fragment lies close enough to the chosen
			// line; the fragment with the largest length then becomes the selected edge.
			MaxScoreSelector<EdgeFragment> lengthSelector = new MaxScoreSelector<EdgeFragment>();
			for (EdgeFragment ef : we.getSourceGroup().get().getFragments()) {
				lengthSelector.update(ef, ef.length());
			}
			if (lengthSelector.hasValue()) {
				if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
					WallDetectorLogger.getDebugLogger().trace(
							"updating alignment for edge:" + ge);
				}
				we.selectEdge(lengthSelector.get());
			} else {
				if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
					WallDetectorLogger.getDebugLogger().trace(
							"No fragments found for edge:" + ge+" thus no alignment");
				}
			}
		}

		processedCounter.update(1);
		// accepts cannot throw the checked exception, so a cancellation is stored in errorHolder
		// and false is returned; WallFragmentAlignmentSelector.select rethrows it after checkEdges
		// returns.
		try {
			owner.reportProgress(iterationCounter.update(1), tolerance);
		} catch (TaskCanceledException e) {
			errorHolder.set(e);
			return false;
		}
		return true;
	}


}
