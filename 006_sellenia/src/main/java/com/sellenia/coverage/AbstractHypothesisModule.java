/*
 * Computes one statistic per slot over the cached position hypotheses for the map active at a
 * given time. Subclasses supply the value for each slot and hypothesis pair. applyModules takes
 * the shared hypothesis cache from the module map and registers a CacheClearTask on it.
 * calculateAreas therefore needs applyModules to have run with ready set. It holds the cache
 * monitor for the whole pass, feeds each slot's hypothesis values into the shared calculator and
 * writes the result into the coverage values.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.StatisticsCalculator;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.ActiveQuantitiesListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractHypothesisModule extends BaseVisualization {

    StatisticsCalculator calculator;
    HypothesisCache hypoCache;
    
    
    public AbstractHypothesisModule(String moduleName, StatisticsCalculator calculator, ConfigurableBase settings) {
        super(moduleName, settings, false);
        this.calculator = calculator;
    }


    public ActiveQuantitiesListener getActiveQuantitiesListener() {
        // The module is its own active-quantities listener, and the method below ignores the
        // updates.
        return this;
    }

    
    public void activeQuantitiesUpdated(QuantityIDSet quantityIDs) {
    }
    
    
    public void invalidate() {
        super.invalidate();
    }
    
    public void applyModules(Map moduleCache) {
        super.applyModules(moduleCache);
        
        // When the base setup leaves the module not ready, hypoCache stays unset, and
        // calculateAreas depends on it.
        if (!ready) {
            return;
        }
        
        // The cast needs the "hypoCache" entry to be a HypothesisCache; a missing entry leaves
        // null, and addHypothesis then throws a NullPointerException.
        hypoCache = (HypothesisCache) moduleCache.get("hypoCache");
        hypoCache.addHypothesis(new CacheClearTask(this));
    }
    
    public void applyPositioningSystemIndependentModules(Map moduleCache) {
        super.applyPositioningSystemIndependentModules(moduleCache);
    }
    
    protected abstract double calculateHypothesisValue(Slot slot, PositionHypothesis hypothesis);
    
    protected void calculateAreas(long time, CoverageValues data) 
        throws InterruptedException {
        
        // Holding the cache monitor keeps setTime and the per-slot reads consistent against other
        // code that synchronizes on the same cache.
        synchronized (hypoCache) {
            
            hypoCache.setTime(time);
            
            short mapId = mapSlotResolver.routeByKey(time).getIndex();
            int mapSlotCount = topology.getMapSlotCount(mapId);
    
            for (int i = 0; i < mapSlotCount; i++) {

                // Time to stop?
                if (Thread.interrupted()) {
                    // Thread.interrupted also clears the interrupt flag. The cache and the partly
                    // filled data are reset before the throw, so no half-computed result survives.
                    hypoCache.clear();
                    data.reset();
                    throw new InterruptedException();
                }
                
                Slot slot = topology.getNthMapSlot(mapId, i);
                List hypos = hypoCache.getHypotheses(slot.getID());

                // One calculator is shared by all slots, so it is reset before each slot. With an
                // averaging calculator, errors 2 and 4 give 3 for that slot alone.
                calculator.reset();
                
                Iterator it = hypos.iterator();
                while (it.hasNext()) {
                    PositionHypothesis hypo = (PositionHypothesis) it.next();
                    double error = calculateHypothesisValue(slot, hypo);
                    calculator.update(error);
                }
                
                double statValue = calculator.getValue();
                
                data.setValue(slot.getID(), statValue);
                
                // Progress is reported as the total slot count and the index just finished.
                progressListener.reportProgress(mapSlotCount, i);
            }
        }
    }


}
