package com.sellenia.coverage;

import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.ModelParameters;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.positioning.analysis.ErrorVector;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Caches and manages error data received from a PositioningAccuracyAnalysisCache.
 * 
 * This class is not synchronized.
 * 
 */
public class PositioningErrorCache implements HypothesisCache {

    /**
     * A list of error vectors at each slot, for the current time.
     */
    List[] slotHypotheses;

    /**
     * The times that have been processed.
     */
    HashSet processedTimes = new HashSet();

    /**
     * Resolves the map in use for a given time.
     */
    protected RouteIndex mapLookup;

    private DiscreteTopology topology;

    private DiscreteTopologyLike positioningModel;

    private ConcurrentlyModifiableCollection listeners = new ConcurrentlyModifiableCollection();

    private PositioningAccuracyAnalysisCache analysisCache = null;

    private int mapIndex = 0;

    private static int instanceCount = 0;

    private static final Logger logger = Logger.getLogger("com.sellenia.analysis.cache");

    /**
     * slotHypotheses stays null until updatePositioningSystem runs; getHypotheses and setTime
     * throw NullPointerException before that.
     */
    public PositioningErrorCache(PositioningAccuracyAnalysisCache cache) {
        super();
        analysisCache = cache;
        cache.addListener(new CacheUpdateListener(this));
    }

    /**
     * Sets the index of the map statistics used when setting the time.
     */
    @Override
    public void clearSlot(int slot) {
        // Takes effect on the next setTime; hypotheses already stored are left as they are.
        mapIndex = slot;
    }

    /**
     * Notifies the cache that a new system is being used.
     */
    @Override
    public void updatePositioningSystem(PositioningSystem system) {
        // Clearing first notifies listeners about the old state; they are notified again once the
        // new arrays are built.
        clear();
        positioningModel = (DiscreteTopologyLike) system.getModule("PositioningModel");
        mapLookup = new RouteIndex(positioningModel);
        topology = (DiscreteTopology) system
                .getModule("DiscreteTopology");
        // One list per topology slot, indexed by slot ID, so every slot ID and correct-slot ID
        // must be below getSlotCount().
        slotHypotheses = new List[topology.getSlotCount()];
        for (int i = 0; i < slotHypotheses.length; i++) {
            slotHypotheses[i] = new ArrayList();
        }
        processedTimes.clear();
        notifyListeners();
    }

    @Override
    public void clear() {
        processedTimes.clear();
        // Null before the first updatePositioningSystem call.
        if (slotHypotheses != null) {

            for (int slot = 0; slot < slotHypotheses.length; slot++) {
                slotHypotheses[slot].clear();
            }
        }
        notifyListeners();
    }

    /**
     * Gets the list of error datums pointing to other slots from the requested
     * slot.
     */
    @Override
    public List getHypotheses(int slot) {
        // Returns the live list, not a copy; later setTime calls change its contents.
        return slotHypotheses[slot];
    }

    /**
     * Fetches the statistics for the time from the analysis cache and populates
     * the slots of the map for that time.
     * 
     */
    @Override
    public void setTime(final long time) {
        // Only slots on the map for this time are cleared; lists for other maps keep their earlier
        // hypotheses.
        ModelParameters match = mapLookup.routeByKey(time);
        short map = match.getIndex();
        int slotCount = topology.getMapSlotCount(map);
        for (int i = 0; i < slotCount; i++) {
            Slot slot = topology.getNthMapSlot(map, i);
            slotHypotheses[slot.getID()].clear();
        }
        PositioningAccuracyStatistics[] stats = analysisCache.getMapStatistics(time);
        int errors = 0;
        // mapIndex must be within the statistics array returned for this time.
        final Iterator vectorIterator = stats[mapIndex].errorVectorIterator();
        while (vectorIterator.hasNext()) {
            ErrorVector vector = (ErrorVector) vectorIterator.next();
            slotHypotheses[vector.getCorrectSlotID()].add(vector
                    .getPositionHypothesis());
            errors++;
        }
        //Record this time as being processed.
        processedTimes.add(time);
    }

    @Override
    public void addHypothesis(ResultListener listener) {
        listeners.add(listener);
    }

    public void notifyListeners() {
        listeners.forEachElement(new AnalysisClosure(this));
    }

    @Override
    public void setQuantities(QuantityIDSet qids) {
        analysisCache.setActiveQuantities(qids);
        // Changing the active quantities makes every stored hypothesis stale.
        clear();
    }

}
