/*
 * Holds the working state of a route search: the optimal path steps, per-node running averages of
 * map points, step lists by context id, pending nodes, three mark sets, and a found route with its
 * length. updatePoint feeds the averages, and buildResult turns each averaged point into a slot id
 * through the locator and wraps the workspace with the node marks in a MarkedSlotState. reset
 * clears per-search data and the route cache; a full reset also clears the target and node marks.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.derivative.route.find.FindWorkspace;
import com.sellenia.positioning.model.derivative.route.find.PathStep;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class SlotEstimator implements FindWorkspace {
	/**
	 * Diagnostic log.
	 */
	private static Logger log = org.apache.log4j.Logger.getLogger("com.sellenia.positioning.model.derivative.route.find.imp");

	private ArrayList optimalPath;

	protected Marker visitedMarks;

	protected Map pointAccumulators;

	protected HashMap<Long, List> stepsByKey;

	protected Map routeCache;

	private List pendingNodes;

	/**
	 * Stores one more than the requested capacity, and the three Markers are sized with it.
	 */
	int markCapacity;

	Marker targetMarks;

	Marker nodeMarks;

	private SlotLocator locator;

	private Set excludedNodes;

	private List route;

	private double routeLength;

	protected final RouteStore graph;

	/**
	 * Creates a standard find workspace.
	 */
	public SlotEstimator(RouteStore graph, int markCapacity, SlotLocator locator) {
		pointAccumulators = new HashMap();
		stepsByKey = new HashMap<Long, List>();
		routeCache = new HashMap();
		pendingNodes = new ArrayList();
		targetMarks = null;
		nodeMarks = null;
		optimalPath = new ArrayList();
		this.markCapacity = markCapacity + 1;
		this.visitedMarks = new Marker(this.markCapacity);
		this.targetMarks = new Marker(this.markCapacity);
		this.nodeMarks = new Marker(this.markCapacity);
		this.locator = locator;
		this.graph = graph;
		// Resets the new collections and sets routeLength to NaN, so a fresh workspace reports no
		// route.
		reset(true);
	}

	public void markNode(long nodeId) {
		// The long id is narrowed with intValue, so ids beyond int range wrap.
		nodeMarks.setMark((Long.valueOf(nodeId)).intValue());
	}

	/**
	 * Gets the optimal path.
	 */
	@Override
	public List getOptimalPath() {
		return optimalPath;
	}

	/**
	 * Returns true if the optimal path has at least one step.
	 */
	@Override
	public boolean pathWasFound() {
		return optimalPath.size() > 0;
	}

	/**
	 * Resets all data in this finder
	 *
	 * @param fullReset
	 *            if true, also forget targets.
	 */
	@Override
	public void reset(boolean fullReset) {
		if (log.isDebugEnabled()) {
			log.debug("FindWorkspace reset, full:" + fullReset);
		}
		optimalPath.clear();
		visitedMarks.clear();

		stepsByKey.clear();
		pointAccumulators.clear();
		pendingNodes.clear();
		if (fullReset) {
			targetMarks.clear();
			nodeMarks.clear();
		}
		// A null route makes routeWasFound false until setRoute is called.
		route = null;
		routeLength = Double.NaN;

		// The route cache is cleared on every reset, full or not.
		routeCache.clear();
	}

	/**
	 * Appends a path step to the solution.
	 */
	public void addPathStep(long nodeId, double step, double timeStamp0, double timeStamp1, double probability, List past) {
		PathStep ps = new PathStep(nodeId, step, timeStamp0, timeStamp1, probability, past);
		optimalPath.add(ps);

		if (log.isDebugEnabled()) {
			log.debug("Adding path step:" + ps.toString());
		}
	}

	public void updatePoint(int event, double floorId, MapPoint mp) {
		// The int event is widened to long before boxing, so the key is a Long. getPoint and
		// buildResult look up with long keys, and an Integer key would never match.
		RunningAverages runningAverage = (RunningAverages) pointAccumulators.get((long) event);
		if (runningAverage == null) {
			runningAverage = new RunningAverages(this);
			pointAccumulators.put((long) event, runningAverage);
		}
		// x goes into signalAverage and y into varianceAverage, each updated with floorId. The map
		// id is kept as lastUpdate and becomes the MapPoint map id when read back.
		runningAverage.signalAverage.update(mp.getX(), floorId);
		runningAverage.varianceAverage.update(mp.getY(), floorId);
		runningAverage.lastUpdate = mp.getMapId();
		visitedMarks.setMark(event);
	}

	/**
	 * Returns null for a node never passed to updatePoint; otherwise a new MapPoint from the
	 * current averages.
	 */
	public MapPoint getPoint(long nodeId) {
		RunningAverages runningAverage = (RunningAverages) pointAccumulators.get(nodeId);
		MapPoint mp = null;
		if (runningAverage != null) {
			mp = new MapPoint(runningAverage.lastUpdate, runningAverage.signalAverage.getAverage(), runningAverage.varianceAverage.getAverage());
		}
		return mp;
	}

	/**
	 * Null when no list was stored for that context.
	 */
	public List getStepsFor(long contextID) {
		return stepsByKey.get(contextID);
	}

	public List getPendingNodes() {
		return pendingNodes;
	}

	/**
	 * A null argument is ignored and the previous list kept.
	 */
	public void setPendingNodes(List nodes) {
		if (nodes != null) {
			pendingNodes = nodes;
		}
	}

	/**
	 * A null list is ignored, so an existing entry cannot be removed this way.
	 */
	public void setStepsFor(long contextID, List list) {
		if (list != null) {
			stepsByKey.put(contextID, list);
		}
	}

	public MarkedSlotState buildResult() {
		for (Long nodeIDLong : (Set<Long>) pointAccumulators.keySet()) {
			long nodeID = nodeIDLong.longValue();
			RunningAverages runningAverage = (RunningAverages) pointAccumulators.get(nodeID);
			MapPoint mp = new MapPoint(runningAverage.lastUpdate, runningAverage.signalAverage.getAverage(), runningAverage.varianceAverage.getAverage());
			// Overwrites sampleCount with the id of the slot found for the averaged point.
			runningAverage.sampleCount = locator.findSlot(mp).getID();
		}
		return new MarkedSlotState(this, nodeMarks);
	}

	public Set getExcludedNodes() {
		// Never returns null; an unset set reads as empty.
		return (excludedNodes != null) ? excludedNodes : Collections.EMPTY_SET;
	}

	public void setExcludedNodes(Set nodes) {
		this.excludedNodes = nodes;
	}

	public void markTarget(Long targetId) {
		// Narrowed to int like markNode.
		this.targetMarks.setMark((Long.valueOf(targetId.longValue())).intValue());
	}

	public void setRoute(List route, double len) {
		this.route = route;
		this.routeLength = len;
	}

	/**
	 * Null until setRoute and after any reset.
	 */
	@Override
	public List getRoute() {
		return this.route;
	}

	/**
	 * NaN until setRoute and after any reset.
	 */
	@Override
	public double getRouteLenght() {
		return this.routeLength;
	}

	@Override
	public boolean routeWasFound() {
		return this.route != null;
	}

	/**
	 * Produce a nicely formatted representation of the optimal path
	 */
	@Override
	public String printOptimalPath() {
		if (!pathWasFound()) {
			return "no path found";
		} else {
			StringBuffer buf = new StringBuffer();
			// Lines end with CRLF.
			buf.append("Optimal path has ").append(optimalPath.size()).append(" steps").append("\r\n");
			Iterator pathIter = optimalPath.iterator();
			while (pathIter.hasNext()) {
				PathStep ps = (PathStep) pathIter.next();
				buf.append(ps.toString() + "\r\n");
			}
			return buf.toString();
		}
	}

	public void resetFull() {
		reset(true);

	}
}
