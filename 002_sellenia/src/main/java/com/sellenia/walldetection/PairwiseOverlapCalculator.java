/*
 * Estimates how strongly two planning areas overlap and memoizes each answer per unordered pair of
 * area ids. For areas on the same map it samples a propagated signal over every sample pair the
 * neighborhood model supplies and returns the 0.8 percentile at 0.1 resolution. Areas on different
 * maps get 0.0.
 */
package com.sellenia.walldetection;

import com.sellenia.math.CompactHistogram;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.collections.UnorderedObjectPair;

import java.util.HashMap;
import java.util.Map;

/**
 * Calculates an overlap estimate between two areas.
 */
public class PairwiseOverlapCalculator implements OverlapCalculator {
    
    private final PlanningAreas planningAreas;
    private final NeighborLookup neighborhoodModel;
    /**
     * The key is an unordered pair, so overlap(a, b) and overlap(b, a) share one entry. The cache
     * ignores the context argument, so a pair is computed only with the context of its first
     * request.
     */
    private final Map<UnorderedObjectPair<Integer>, Double> overlapCache = new HashMap<>();
    
    private final SignalPropagator propagator;
    
    public PairwiseOverlapCalculator(
        PlanningAreas planningAreas,
        NeighborLookup neighborhoodModel,
        CapacityRules radioEnvironment,
        CoordinateSystemManager coordinateSystem
    ) {
        this.planningAreas = planningAreas;
        this.neighborhoodModel = neighborhoodModel;
        
        // Initialize propagation model.
        this.propagator = new SignalPropagator(
            20,
            radioEnvironment,
            coordinateSystem);
    }
    
    @Override
    public OverlapContext createContext() {
        return new OverlapContextImpl(propagator.createModel());
    }
    
    @Override
    public double overlap(int areaId1, int areaId2, OverlapContext uncastContext) {
        
        UnorderedObjectPair<Integer> key = new UnorderedObjectPair<>(areaId1, areaId2);
        if (this.overlapCache.containsKey(key)) {
            return this.overlapCache.get(key);
        }
        
        double result = computeOverlap(areaId1, areaId2, uncastContext);
        
        overlapCache.put(key, result);
        return result;
    }
    
    private double computeOverlap(int areaId1, int areaId2, OverlapContext uncastContext) {
        
        // Areas on different maps count as zero overlap. CoverageSpreader excludes only neighbors
        // whose overlap reaches 10.0, so it never excludes these.
        long mapId = planningAreas.getArea(areaId1).getMapId();
        if (mapId != planningAreas.getArea(areaId2).getMapId()) {
            return 0.0;
        }
        
        final long mapId2 = mapId;
        // Only contexts made by this class's createContext pass this cast; any other
        // OverlapContext throws ClassCastException.
        final OverlapContextImpl context = (OverlapContextImpl)uncastContext;
        final double radius = 1.0;
        final double height = 0.0;
        final double side = 0.1;
        final double binMultiplier = 10.0;
        final double percentile = 0.8;
        
        CompactHistogram histogram =new CompactHistogram();
        
        this.neighborhoodModel.forEachSamplePair(areaId1, areaId2, (pa, pb) -> {
            PropagationSample signalReference = propagator.referenceAt(
                mapId2, 
                pa, 
                radius,
                height,
                side);
            // Quantize to a tenth of a unit
            int bin = (int)Math.round(binMultiplier * this.propagator.signalAt(
                mapId2, 
                pb, 
                radius, 
                signalReference, 
                context.model));
            
            histogram.add(bin, 1.0);
        });
        
        // Bins hold signal values times ten, rounded to an integer; e.g. a signal of 3.46 lands in
        // bin 35, so a percentile bin of 35 divided by ten returns 3.5.
        return histogram.getPercentile(percentile)/binMultiplier;
    }
    
}
