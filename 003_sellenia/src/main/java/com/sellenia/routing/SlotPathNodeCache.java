/*
 * Caches path results keyed by a (start, end) slot pair and evicts least recently used entries.
 * setSlot creates a new ring node on a miss, or on a forced request for an entry without a path.
 * For a valid pair it queues a SlotAppender on the caller's OperationCounter target. It then
 * evicts entries beyond config.maxIterations and returns their SlotDistanceNode chains to a buffer
 * pool. Every access moves the entry to the front of a RingListNode list, and eviction takes from
 * the back. setTopology must run before getState, which builds views from the path finder that
 * setTopology creates.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;
import com.sellenia.monitor.WatchDogObservable;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.util.collections.IntPair;
import com.sellenia.util.collections.RingListNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Caches path nodes between slot pairs, evicting the least recently used
 * entries and pooling the released node buffers.
 *
 */
public class SlotPathNodeCache extends LazyLookupSource implements
		WatchDogObservable, ComponentSetup {

	private DiscreteTopology topology;
	private TopologyGraphBuilder pathFinder;

	/**
	 * A synchronized map; the recency ring and buffer pool are guarded instead by this object's
	 * lock through its synchronized methods.
	 */
	private Map pathCache = null;
	private RingListNode freeNodes = new RingListNode();
	private double requestCount = 0;
	private double hitCount = 0;
	/**
	 * NaN means no distance threshold; getState applies one to the route view only when this holds
	 * a number.
	 */
	private double distanceLimit = Double.NaN;

	private List pooledBuffers = new LinkedList();
	private WatchDog createdNodeWatch = new WatchDog("createdSlotPathNodeWatch",
			0, 1000, 1000, 2000);
	private WatchDog freeNodeWatch = new WatchDog("freeSlotPathNodeWatch", 0,
			1000, 1000, 2000);
	private WatchDog releasedNodeWatch = new WatchDog("releasedNodeWatch", 0,
			1000, 1000, 2000);
	WatchDog workspaceNodeWatch = new WatchDog("workspaceNodeWatch", 0, 1000,
			1000, 2000);

	private SolverConfig config;

	/**
	 * Reuses a pooled buffer when one exists, otherwise allocates one; the two watch dogs count
	 * which case happened.
	 */
	final synchronized SlotDistanceNode acquireBuffer() {
		if (pooledBuffers.isEmpty()) {
			createdNodeWatch.updateValue(1);
			return new SlotDistanceNode();
		}
		freeNodeWatch.updateValue(1);
		return (SlotDistanceNode) pooledBuffers.remove(0);
	}

	/**
	 * Each buffer is reset before pooling, so acquireBuffer hands out reset nodes.
	 */
	synchronized void releaseBuffer(SlotDistanceNode buf) {
		releasedNodeWatch.updateValue(1);
		buf.reset();
		pooledBuffers.add(buf);
	}

	public SlotPathNodeCache(SolverConfig config) {
		this.config = config;
		// config.maxIterations is both the initial map capacity and the cache size limit enforced
		// in setSlot.
		this.pathCache = Collections.synchronizedMap(
				new HashMap(config.maxIterations));

	}

	@Override
	public void select(int operatingRangeID) {
		// Changes the cache limit and discards all cached entries and their recency order; the
		// buffer pool is kept.
		config.maxIterations = operatingRangeID;
		pathCache = Collections.synchronizedMap(
				new HashMap(config.maxIterations));
		freeNodes = new RingListNode();
	}

	@Override
	public void setTopology(DiscreteTopology topo) {
		this.topology = topo;

		this.pathFinder = new TopologyGraphBuilder(
				new DefaultRouteSessionFactory());

		this.pathFinder.build(this.topology);

		// A new topology invalidates every cached path, so the map, the recency ring and both
		// counters start over.
		this.pathCache.clear();
		this.freeNodes = new RingListNode();

		this.requestCount = 0;
		this.hitCount = 0;
	}

	/** Activate discrete topology and threshold for the given metric. */
	@Override
	public void setTopologyWithFactor(DiscreteTopology topo,
			double distLimitInMeters) {
		this.setTopology(topo);
		this.distanceLimit = distLimitInMeters;
	}

	/** Clears the path cache and the request counters. */
	@Override
	public synchronized void reset() {
		this.requestCount = 0;
		this.hitCount = 0;
		this.pathCache.clear();
		this.freeNodes = new RingListNode();
	}

	@Override
	public void setSlot(int transmitterIndex2, int signalTime, boolean force2,
			ObservableTuner state) {
		int startIndex = transmitterIndex2;
		int endIndex = signalTime;

		OperationCounter spState = (OperationCounter) state;
		spState.reset();
		spState.watchDog.updateValue(1);

		this.requestCount++;

		IntPair key = new IntPair(startIndex, endIndex);

		IntPairRingNode nodeInCache = (IntPairRingNode) pathCache.get(key);

		// A hit needs the pair to be cached and either to hold a path or to come from a non-forced
		// request. Example: a cached entry with link null and force2 false counts as a hit and
		// hands over no path.
		if (nodeInCache != null && (nodeInCache.link != null || !force2)) {
			this.hitCount++;
		} else {
			if (nodeInCache != null) {
				// Removes the stale entry from the recency ring before a new node replaces it in
				// the map.
				unlinkEntry(nodeInCache);
			}
			if (force2 || Double.isNaN(state.getWeight())) {
				spState.target.clear();
			}
			// Only a valid pair gets a SlotAppender, with weight set to the target threshold times
			// 100. An invalid pair still caches an empty node, so later non-forced requests hit
			// without retrying.
			if (spState.target.isValidPair(startIndex, endIndex)) {
				nodeInCache = new IntPairRingNode(key);

				IntPairRingNode node = nodeInCache;
				node.setWeight(spState.target.getThreshold() * 100);
				spState.head = null;
				spState.target
						.add(new SlotAppender(this, spState, node));
			} else {
				nodeInCache = new IntPairRingNode(key);
			}

			this.pathCache.put(key, nodeInCache);

			// Evicts from the back of the ring until the size is within the limit, walking each
			// evicted chain and pooling every node. next is read before releaseBuffer resets the
			// node.
			while (this.pathCache.size() > this.config.maxIterations) {
				IntPairRingNode expired = this.evictOldest();
				this.pathCache.remove(expired.key);

				SlotDistanceNode next, ptr = expired.link;
				expired.link = null;

				while (ptr != null) {
					next = ptr.next;
					releaseBuffer(ptr);
					ptr = next;
				}
			}
		}

		// Hits and misses alike move the entry to the front of the ring, marking it most recently
		// used.
		recycleEntry(nodeInCache);

		// The state is given a path only when the entry already holds one.
		if (nodeInCache.link != null) {
			spState.setPath(nodeInCache.link, nodeInCache.weight);
		}
	}

	private synchronized IntPairRingNode evictOldest() {
		return (IntPairRingNode) this.freeNodes.removeBack();
	}

	private synchronized void unlinkEntry(IntPairRingNode node) {
		node.disconnect();
	}

	private synchronized void recycleEntry(IntPairRingNode node) {
		node.disconnect();
		this.freeNodes.addFront(node);
	}

	/** Returns a new operation state for this cache. */
	@Override
	public ObservableTuner getState() {
		// Each call builds a separate view and OperationCounter, so each caller gets its own
		// state; it depends on pathFinder from setTopology.
		RouteStore builder = pathFinder.createView();
		if (!Double.isNaN(distanceLimit)) {
			builder.setThreshold(distanceLimit);
		}
		ObservableTuner state = new OperationCounter(this,
				builder, distanceLimit);
		return state;
	}

	@Override
	public List getWatchDogs() {
		return Arrays.asList(new WatchDog[] { createdNodeWatch, freeNodeWatch,
				releasedNodeWatch, workspaceNodeWatch });
	}

	@Override
	public void initInstanceId(String positioningEngineId) {

	}

	@Override
	public void resetWatchDogs() {
		this.createdNodeWatch.setValue(0);
		this.freeNodeWatch.setValue(0);
		this.releasedNodeWatch.setValue(0);
		this.workspaceNodeWatch.setValue(0);
	}

}
