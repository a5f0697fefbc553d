/*
 * Keeps a bounded least-recently-used cache of path slots keyed by a pair of indices, on top of a
 * graph built from a discrete topology. A topology setter must run before getState, because it
 * creates the graph builder whose view backs each new TrackedEstimate. setSlot looks up a pair and
 * either counts a hit or creates and registers a new entry. It evicts from the back of the LRU
 * ring until the map fits maxIterations, then moves the entry to the front and hands its payload
 * to the estimate. Request and hit counters reset together with the cache, except in select.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.util.collections.IntPair;
import com.sellenia.util.collections.RingListNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TopologyCache extends LazyLookupSource implements ComponentSetup {

    private DiscreteTopology topology;
    private TopologyGraphBuilder pathFinder;
    private Map cache = null;
    int index = 0;
    /**
     * Ring of cached nodes, with the most recently used at the front and the eviction candidate at
     * the back.
     */
    RingListNode lruList = new RingListNode();
    double requestCount = 0.0;
    double cacheHits = 0.0;
    /**
     * Passed to each view in getState; it stays NaN unless setTopologyWithFactor sets it.
     */
    private double threshold = Double.NaN;
    private IterationLimitConfig config;
    public static final CellNode EMPTY_ENTRY = new CellNode(null);

    public TopologyCache(IterationLimitConfig config) {
        this.config = config;
        this.cache = Collections.synchronizedMap(new HashMap(config.maxIterations));
    }

    @Override
    public synchronized void setTopology(DiscreteTopology topology) {
        this.topology = topology;
        this.pathFinder = new TopologyGraphBuilder(new DefaultRouteSessionFactory());
        this.pathFinder.build(this.topology);
        this.cache.clear();
        this.lruList = new RingListNode();
        requestCount = 0.0;
        cacheHits = 0.0;
    }

    @Override
    public synchronized void setTopologyWithFactor(DiscreteTopology topology, double threshold) {
        this.topology = topology;
        this.pathFinder = new TopologyGraphBuilder(new DefaultRouteSessionFactory());
        this.pathFinder.build(this.topology);
        this.cache.clear();
        this.lruList = new RingListNode();
        this.threshold = threshold;
        requestCount = 0.0;
        cacheHits = 0.0;
    }

    @Override
    public synchronized void reset() {
        requestCount = 0.0;
        cacheHits = 0.0;
        this.cache.clear();
        this.lruList = new RingListNode();
    }

    /**
     * Replaces the map with three times the new limit as initial capacity and a fresh ring,
     * discarding all entries; the hit counters are kept.
     */
    @Override
    public synchronized void select(int maxEntries) {
        this.config.maxIterations = maxEntries;
        this.cache = Collections.synchronizedMap(new HashMap(this.config.maxIterations * 3));
        this.lruList = new RingListNode();
    }

    public double getRequestCount() {
        return this.requestCount;
    }

    public double getCacheHits() {
        return this.cacheHits;
    }

    /**
     * A request counts as a hit when the entry exists and either has a payload or no refresh was
     * asked. A cached null payload from an invalid pair is re-created only on refresh.
     */
    @Override
    public synchronized void setSlot(int first, int second, boolean refresh, ObservableTuner state) {

        int firstIndex = first;
        int secondIndex = second;
        int spare = 0;
        TrackedEstimate modelState = (TrackedEstimate)state;
        modelState.clearCurrent();
        modelState.counterWatchDog.updateValue(1);

        ++this.requestCount;


        IntPair key = new IntPair(firstIndex, secondIndex);
        CellNode entry = (CellNode)this.cache.get(key);

        if (entry != null && (entry.payload != null || !refresh)) {
            ++this.cacheHits;
        } else {
            if (entry != null) {
                // Unlinks the stale node from the ring before it is replaced in the map.
                entry.disconnect();
            }
            // clear state if the weight is NaN or a refresh is requested
            if (refresh || Double.isNaN(state.getWeight())) {
                modelState.owner.clear();
            }

            // add call back
            if (modelState.owner.isValidPair(firstIndex, secondIndex)) {
                // Only valid pairs get a payload; the payload is sized to the owner and registered
                // through a forwarder so the owner can fill it.
                entry = new CellNode(key);
                SlotPath obj = entry.getPayload();
                obj.allocate(modelState.owner.size());
                obj.setDefaultValue(modelState.owner.getThreshold() * 100.0);
                modelState.owner.add(new SlotCallbackForwarder(this, obj));

            } else {
                entry = new CellNode(key, null);
            }

            // The new node enters the map before it joins the ring, so the eviction loop can only
            // remove older entries. Example: with a limit of 2 and two cached pairs, adding a
            // third evicts the least recently used one.
            this.cache.put(key, entry);
            while (this.cache.size() > this.config.maxIterations) {
                CellNode evicted = this.evictOldest();
                this.cache.remove(evicted.key);
            }
        }
        // Unlinking first lets addFront move a hit to the front instead of linking it twice.
        entry.disconnect();
        this.touchEntry(entry);
        // Leaves the estimate's current value cleared when the pair had no payload.
        if (entry.payload != null) {
            modelState.current = entry.payload;
        }
    }

    private synchronized CellNode evictOldest() {
        return (CellNode)this.lruList.removeBack();
    }

    private synchronized void touchEntry(CellNode node) {
        this.lruList.addFront(node);
    }

    /**
     * Each call builds a fresh view and estimate, so states do not share threshold settings made
     * afterwards.
     */
    @Override
    public ObservableTuner getState() {
        RouteStore provider = this.pathFinder.createView();
        provider.setThreshold(threshold);
        return new TrackedEstimate(provider);
    }
}
