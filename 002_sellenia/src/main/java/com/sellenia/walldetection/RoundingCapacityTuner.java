/*
 * Rounds every band's radio count in each area's capacity estimate and writes the results to a new
 * map keyed by the same area objects. Each rounded BandRequirementEstimate is paired with the
 * unrounded band estimate. Per-band totals of the fractional and rounded counts go into counters
 * that exist only for one tune call.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.util.DoubleCounter;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Rounds capacity estimates to whole numbers of radios.
 */
public class RoundingCapacityTuner implements CapacityTuner {
    
    private final static Logger LOG;
    private Optional<ComponentMetrics> metrics = Optional.empty();
    
    static {
        LOG = Logger.getLogger("com.sellenia.planning.hotspot.loc.capacity");
    }
    
    @Override
    public void setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
    }
    
    public RoundingCapacityTuner() {
    }
    
    @Override
    public Map<PlanningAreaComposite, CapacityRequirementEstimate> tune(
        long contextId,
        Map<PlanningAreaComposite, CapacityRequirementEstimate> estimates
    ) throws PlanningException {
        
        try {
            Map<FrequencyBand, DoubleCounter> roundedTotals = new HashMap<>();
            Map<FrequencyBand, DoubleCounter> fractionalTotals = new HashMap<>();        
            // Counters exist only for bands in FrequencyBand.KNOWN_VALUES. An estimate carrying
            // any other band makes the counter lookup below return null, and the update then
            // throws NullPointerException.
            FrequencyBand.KNOWN_VALUES.forEach(band -> {
                roundedTotals.put(band, new DoubleCounter());
                fractionalTotals.put(band, new DoubleCounter());
            });        
            // round capacity values
            Map<PlanningAreaComposite, CapacityRequirementEstimate> tunedEstimates = new HashMap<>();
            // Produces one output entry per input area; an empty input gives an empty map.
            for (Map.Entry<PlanningAreaComposite, CapacityRequirementEstimate> 
            estimate : estimates.entrySet()) {
                
                Map<FrequencyBand, BandRequirementEstimate> bandEstimates = new HashMap<>();
                estimate.getValue().getBands().forEach(band -> {
                    
                    DoubleTriplet capacityValue = estimate.getValue().getEstimate(band).getNumRadios();
                    DoubleCounter bandTotal = fractionalTotals.get(band);
                    bandTotal.update(capacityValue.getValue());
                    
                    // round the value
                    DoubleTriplet reducedCapacity = capacityValue.round();
                    DoubleCounter reducedTotal = roundedTotals.get(band);
                    reducedTotal.update(reducedCapacity.getValue());
                    
                    // The rounded triplet becomes the radio count, and the unrounded band estimate
                    // travels along as the second argument.
                    bandEstimates.put(band, new BandRequirementEstimate(
                        reducedCapacity, estimate.getValue().getEstimate(band)));
                });
                
                tunedEstimates.put(
                    estimate.getKey(), 
                    new CapacityRequirementEstimate(bandEstimates));
            }
            
            return tunedEstimates;
        } 
        finally {
        }
    }
    
}
