package com.sellenia.coverage;

import com.sellenia.math.series.Average;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Map;

/**
 * This class calculates the zone accuracy of positioning results.
 * If the estimated context is correct, it gives a value
 * of one otherwise zero.
 * 
 *
 */
public class ZoneAccuracyVisualization extends StatisticsRangeVisualization {

    private BaseConfigurable owner;
    private VectorCache trainVectorCache;
    
    public ZoneAccuracyVisualization(BaseConfigurable owner){
    
        super("ZoneAccuracy",
                new Average(),owner);
        this.owner = owner;
    }
    
    @Override
    protected double calculateHypothesisValue(Slot slot, PositionHypothesis hypothesis) {
    
        //don't accumulate anything to statistics if training map not loaded
        if (trainVectorCache.size() == 0)
            return Double.NaN;
        
        double value = 0;
        
        long[] slotContextIds = slot.getContexts();
        long predictedContextId = hypothesis.getContext(); 

        // This flag is set whenever the prediction counts as correct, in either branch below.
        boolean trainSlotHasUnspecifiedContext = false;
                
        //if the estimated context is -1 we know no context predicted 
        //so we should only give value of 1 (correct)
        //if the train slot has no context specified or context was -1
        if (predictedContextId < 0) {
            // No prediction counts as correct only if the slot has no contexts or its first
            // context is negative.
            if (slotContextIds == null || slotContextIds.length == 0 || slotContextIds[0] < 0){
                trainSlotHasUnspecifiedContext = true;
            }
        }else if (slotContextIds != null) {
            // A prediction is correct if it equals any non-negative context of the slot. Null slot
            // contexts give 0.
            for (int i = 0; i < slotContextIds.length; i++)
                if (predictedContextId == slotContextIds[i] && slotContextIds[i] >= 0) {
                	trainSlotHasUnspecifiedContext = true;
                	break;
                }
        }
        
        if (trainSlotHasUnspecifiedContext) {
            value = 1;
        }
        // The result is always 0 or 1 for a loaded training map.
        return value;
        
    }

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules); 
        
        // This must be supplied before any hypothesis is evaluated, since calculateHypothesisValue
        // reads it without a null check.
        trainVectorCache = (VectorCache) modules.get("trainVectorCache");
        
    }
    
}
