/*
 * Wraps a GraphCycle with its owning SurfaceType and a process-wide unique id, and collects the
 * edge fragments laid onto the cycle's edges. The calls go in this order: addFragment for every
 * fragment, then prepareFragments to order them along the shape's edge order, then joinFragments
 * to report each junction between consecutive ordered fragments to a listener. That last step
 * includes the wrap from the last fragment back to the first. Within one edge, fragments are
 * ordered by sequence number and reversed when needed, so that the run starts near the previous
 * edge's end. prepareFragments can also write edges, raw and ordered fragments, and edges lacking
 * fragments to named streams.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SurfaceCycle {

	/**
	 * Static and shared by all instances and threads. incrementAndGet gives the first cycle id 1
	 * and every later cycle a distinct id.
	 */
	private static AtomicInteger idCounter = new AtomicInteger(0);

	private final GraphCycle shape;
	private final SurfaceType owner;
	private final int id;

	/**
	 * keeps edge fragments added to this cycle, in no particular order.
	 */
	private Set<EdgeFragment<GraphEdge3>> fragments;

	/**
	 * keeps edge fragments overlaid onto the cycle, with a logical ordering. this
	 * is used to join the fragments of the cycle.
	 */
	private List<EdgeFragment<GraphEdge3>> orderedFragments;

	public SurfaceCycle(GraphCycle shape, SurfaceType owner) {
		this.fragments = new HashSet<>();
		this.orderedFragments = new ArrayList<>();
		this.shape = shape;
		this.owner = owner;
		id = idCounter.incrementAndGet();
	}

	public GraphCycle getShape() {
		return shape;
	}

	public int getId() {
		return id;
	}

	public void addFragment(EdgeFragment<GraphEdge3> fragment) {
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
			WallDetectorLogger.getDebugLogger().trace("cycle #" + id + " addFragment(" + fragment + ")");
		}
		// Set semantics silently drop a fragment equal to one already added.
		fragments.add(fragment);
	}

	/**
	 * Call this when done adding fragments to postprocess and enforce ordering.
	 * The only ordering is that is is consistent with the ordering of edges in
	 * the underlying shape.
	 */

	public void prepareFragments(Optional<PrintStreamPool> pool) {

		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("Preparing fragments for surface cycle #" + id + " "
					+ (getShape().isClockwise() ? "clockwise" : "anticlockwise"));
		}

		// Groups the fragments by the edge they lie on, so each cycle edge can look up its own.
		Map<GraphEdge3, Set<EdgeFragment<GraphEdge3>>> fragmentMap = new HashMap<>();
		for (EdgeFragment<GraphEdge3> fragment : fragments) {
			// This local set shadows the field of the same name. The loop still iterates the
			// field.
			Set<EdgeFragment<GraphEdge3>> fragments = fragmentMap.get(fragment.getEdge());
			if (fragments == null) {
				fragments = new HashSet<>();
				fragmentMap.put(fragment.getEdge(), fragments);
			}
			fragments.add(fragment);
		}

		List<GraphEdge3> cycleEdges = shape.getEdges();
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("We have " + cycleEdges.size() + " edges in cycle");
			WallDetectorLogger.getDebugLogger().debug(
					"We have " + fragments.size() + " fragments for " + fragmentMap.size() + " edges");
		}

		Counter missingFragmentCounter = new Counter();
		// Starts from the last edge so the first edge's fragments are oriented against the cycle's
		// closing point. The shape must have at least one edge, or this get fails.
		GraphEdge3 previousEdge = cycleEdges.get(cycleEdges.size() - 1);
		List<GraphEdge3> missingEdges = new ArrayList<>();
		for (GraphEdge3 cycleEdge : cycleEdges) {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace("Processing cycleEdge:" + cycleEdge);
			}
			Set<EdgeFragment<GraphEdge3>> edgeFragments = fragmentMap.get(cycleEdge);
			// An edge with no fragments is recorded and skipped, which leaves a gap in the order.
			// previousEdge still advances, so the next edge is oriented against this edge's end.
			if (edgeFragments == null) {
				if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
					WallDetectorLogger.getDebugLogger()
							.debug("Problem, no fragments found for edge:" + cycleEdge + " len:" + cycleEdge.length());
				}
				missingEdges.add(cycleEdge);
				missingFragmentCounter.update(1);
				previousEdge = cycleEdge;
				continue;
			}
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger()
						.trace("Edge has " + edgeFragments.size() + " fragments:" + Arrays.toString(edgeFragments.toArray()));
			}

			List<EdgeFragment<GraphEdge3>> orderedEdgeFragments = null;
			// A single fragment needs no sorting or orientation.
			if (edgeFragments.size() > 1) {
				orderedEdgeFragments = sortFragments(edgeFragments, previousEdge.getEnd());
				if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
					WallDetectorLogger.getDebugLogger()
							.trace("Sorted fragment list:" + Arrays.toString(orderedEdgeFragments.toArray()));
				}
			} else {
				orderedEdgeFragments = new ArrayList<>(edgeFragments);
			}
			// Appends to orderedFragments rather than replacing it, so calling this method again
			// adds the fragments a second time.
			orderedFragments.addAll(orderedEdgeFragments);
			previousEdge = cycleEdge;
		}

		if (pool.isPresent()) {
			// Stream names include the cycle id, so output from different cycles stays apart.
			PrintStream psEdge = pool.get().getOutput("surface-cycle-" + this.id + "-edges");
			PrintStream psFragmentOrig = pool.get().getOutput("surface-cycle-" + this.id + "-fragments-orig");
			PrintStream psFragment = pool.get().getOutput("surface-cycle-" + this.id + "-fragments");
			PrintStream psMissing = pool.get().getOutput("surface-cycle-missing-" + this.id + "-edges");
			int edgeCount = 0;
			for (GraphEdge3 edge : cycleEdges) {
				edge.printXY(psEdge, edgeCount);
				edgeCount++;
			}
			int fragQty = 0;
			for (EdgeFragment<GraphEdge3> fragment : fragments) {
				fragment.printXY(psFragmentOrig, fragQty);
				fragQty++;
			}
			fragQty = 0;
			for (EdgeFragment<GraphEdge3> fragment : orderedFragments) {
				fragment.printXY(psFragment, fragQty);
				fragQty++;
			}
			int missingEdgesQty = 0;
			for (GraphEdge3 edge : missingEdges) {
				edge.printXY(psMissing, missingEdgesQty);
				missingEdgesQty++;
			}
		}

		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug(
					"Prepared fragments for surface cycle #" + id + " missing fragments:" + missingFragmentCounter.getValue());
		}

	}

	/**
	 * Returns the fragments in ascending sequence order. When the last fragment is no farther from
	 * previousEdgeEnd than the first, it returns them reversed. For example, first at distance 5
	 * and last at 2 gives reversed order, and a tie also reverses.
	 */
	private List<EdgeFragment<GraphEdge3>> sortFragments(Set<EdgeFragment<GraphEdge3>> edgeFragments,
			IDPoint previousEdgeEnd) {

		List<EdgeFragment<GraphEdge3>> result = new ArrayList<EdgeFragment<GraphEdge3>>(edgeFragments);

		// order by fragment sequence number
		Collections.sort(result, new FragmentIdComparator(this));

		// start from the end that is closer to the previous edge
		EdgeFragment<GraphEdge3> first = result.get(0);
		EdgeFragment<GraphEdge3> last = result.get(result.size() - 1);

		if (first.distance(previousEdgeEnd) < last.distance(previousEdgeEnd)) {
			return result;
		} else {
			Collections.reverse(result);
			return result;
		}

	}

	public void joinFragments(FragmentJoinListener joinListener) {

		// With no ordered fragments the listener is never called, including when prepareFragments
		// has not run.
		if (orderedFragments.isEmpty()) {
			return;
		}
		List<EdgeFragment<GraphEdge3>> fragments2 = new ArrayList<>(orderedFragments);
		// always close the gap so that all corners are preserved.
		fragments2.add(orderedFragments.get(0));
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
			WallDetectorLogger.getDebugLogger().trace("Fragments:" + Arrays.toString(orderedFragments.toArray()));
		}

		EdgeFragment<GraphEdge3> previous = null;
		for (EdgeFragment<GraphEdge3> fragment : fragments2) {

			if (previous != null) {
				Point2D avgPoint = averageJunction(previous, fragment);
				if (avgPoint != null) {
					joinListener.onFragmentJoin(previous, fragment, avgPoint);
				}
			}
			previous = fragment;
		}

	}

	/**
	 * Picks the end of edge1 whose nearer distance to edge2 is smaller and averages it, with equal
	 * weight, with edge2's nearer end. Ties favour edge1's end. For example, with edge1
	 * (0,0)-(10,0) and edge2 (10,1)-(10,9), equivB is about 10.05 and equivE is 1. So (10,0) pairs
	 * with edge2's begin (10,1) and gives (10,0.5).
	 */
	private Point2D averageJunction(Edge2D edge1, Edge2D edge2) {

		double beb = edge1.getBegin().distance(edge2.getBegin());
		double bee = edge1.getBegin().distance(edge2.getEnd());
		double eeb = edge1.getEnd().distance(edge2.getBegin());
		double eee = edge1.getEnd().distance(edge2.getEnd());
		double equivB = Math.min(beb, bee);
		double equivE = Math.min(eeb, eee);

		AveragePoint2D avg = new AveragePoint2D();

		if (equivB < equivE) {
			// prioritize beg x beg
			avg.update(edge1.getBegin(), 1d);
			if (beb < bee) {
				avg.update(edge2.getBegin(), 1d);
			} else {
				avg.update(edge2.getEnd(), 1d);
			}
		} else {
			// prioritize end x end
			avg.update(edge1.getEnd(), 1d);
			if (eeb < eee) {
				avg.update(edge2.getBegin(), 1d);
			} else {
				avg.update(edge2.getEnd(), 1d);
			}
		}

		return avg.getPoint2D();

	}

	public final SurfaceType getOwner() {
		return owner;
	}

}
