/*
 * Tunes per-area coverage estimates in two passes that tune runs in order after checking its
 * configuration. increaseSparseBands multiplies each area's band with the fewest radios by
 * sparseBandFactor and rounds every band. spreadCoverage then records each area per band in a
 * BandCoverageTally, marking it fulfilled when its fractional count reaches its per-location
 * count. For each known band with at least one fulfilled area, it replaces every recorded area's
 * estimate with the greedy spread result. setSparseBandFactor and configure must be called first.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Coverage estimate tuner. Boosts the number of recommended radios
 * for the most sparse band. 
 * 
 * Performs spread evaluation for each frequency band independently. 
 * A band is spread only when some area has fulfilled requirements
 * for that band.
 */
public class SparseBandCoverageTuner implements CoverageTuner {
    
    private final static Logger LOG;
    
    static {
        LOG = Logger.getLogger("com.sellenia.planning.hotspot.loc.coverage");
    }
    
    private PlanningAreas planningAreas;
    private NeighborLookup neighborhoodModel;
    /**
     * NaN marks the factor as unset, and validateConfig rejects tuning until setSparseBandFactor
     * stores a number.
     */
    private double sparseBandFactor = Double.NaN;
    private Optional<ComponentMetrics> metrics = Optional.empty();
    
    /**
     * Overlap calculator dependencies
     */
    private CapacityRules radioEnvironment;
    /**
     * This field and radioEnvironment are only handed to the PairwiseOverlapCalculator built in
     * spreadCoverage; validateConfig does not check either one.
     */
    private CoordinateSystemManager coordinateSystem;
    
    /**
     * Class constructor.
     */
    public SparseBandCoverageTuner() {
    }
    
    @Override
    public void setSparseBandFactor(double factor) {
        this.sparseBandFactor = factor;
    }
    
    @Override
    public void setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
    }
    
    /**
     * 
     * @param planningAreas                Area manager
     * @param neighborhoodModel            Neighborhood models
     * @param radioEnvironment             Radio environment for overlap calculation
     * @param coordinateSystem             Coordinate system for overlap calculation
     */
    @Override
    public void configure(
        PlanningAreas planningAreas,
        NeighborLookup neighborhoodModel,
        CapacityRules radioEnvironment,
        CoordinateSystemManager coordinateSystem
    ) {
        // Configuration is plain assignment, so calling configure again replaces all four
        // dependencies for later tune calls.
        this.planningAreas = planningAreas;
        this.neighborhoodModel = neighborhoodModel;
        this.radioEnvironment = radioEnvironment;
        this.coordinateSystem = coordinateSystem;
    }
    
    /**
     * Adjusts the numbers of radios per band: boosts the sparse band,
     * then spreads coverage between planning area neighbors.
     */
    @Override
    public Map<PlanningAreaComposite, CoverageRequirementEstimate> tune(
        long contextId,
        Map<PlanningAreaComposite, CoverageRequirementEstimate> estimates
    ) throws PlanningException {
        
        // Runs before any metric is recorded, so an unconfigured tuner throws PlanningException
        // without side effects.
        validateConfig();
        // 1. Increase estimates for sparse band
        Map<PlanningAreaComposite, CoverageRequirementEstimate> bandSpecificEstimates = 
            this.increaseSparseBands(contextId, estimates);
        // 2. Spread coverage using local overlap heuristics
        return this.spreadCoverage(contextId, bandSpecificEstimates);
    }
    
    private Map<PlanningAreaComposite, CoverageRequirementEstimate> increaseSparseBands(
        long contextId,
        Map<PlanningAreaComposite, CoverageRequirementEstimate> estimates
    ) throws PlanningException {
        
        // Records the factor once per call, under a name that includes the context id.
        this.metrics.ifPresent(metrics -> {
            metrics.addCounter(
                "MapPlanningAreaCoverageRequirementEstimatesTuner",
                "increaseNumberOfRadiosInSparseBandFactor-" + contextId,
                this.sparseBandFactor);
        });

        try {
            Map<FrequencyBand, DoubleCounter> roundedTotals = new HashMap<>();
            Map<FrequencyBand, DoubleCounter> fractionalTotals = new HashMap<>();        
            // Only bands in FrequencyBand.KNOWN_VALUES get counters; an estimate holding any other
            // band fails with NullPointerException at the counter update.
            FrequencyBand.KNOWN_VALUES.forEach(band -> {
                roundedTotals.put(band, new DoubleCounter());
                fractionalTotals.put(band, new DoubleCounter());
            });

            Map<PlanningAreaComposite, CoverageRequirementEstimate> tunings = new HashMap<>();
            for (Map.Entry<PlanningAreaComposite, CoverageRequirementEstimate> 
            estimate : estimates.entrySet()) {

                // A fresh map is made for each area, so band estimates never carry over between
                // areas.
                Map<FrequencyBand, BandRequirementEstimate> bandEstimates = new HashMap<>();        
                // Calculate most-sparse band for area
                final FrequencyBand sparseBand = findDominantBand(estimate.getValue());
                // Boost sparse band by a fixed factor, then round
                estimate.getValue().getBands().forEach(band -> {

                    DoubleTriplet capacityValue = estimate.getValue().getEstimate(band).getNumRadios();
                    DoubleCounter bandTotal = fractionalTotals.get(band);
                    bandTotal.update(capacityValue.getValue());

                    // scale the sparse band, then round
                    final double factor = sparseBand.equals(band) ? sparseBandFactor : 1.0; 
                    // Only the sparse band is scaled before round(), and every other band uses
                    // factor 1.0; e.g. with factor 1.5, a sparse-band count of 2.0 becomes 3.0 and
                    // is then rounded.
                    DoubleTriplet expandedCapacity = capacityValue.multiply(factor).round();
                    DoubleCounter expandedTotal = roundedTotals.get(band);
                    expandedTotal.update(expandedCapacity.getValue());

                    // The scaled and rounded triplet becomes the new count, and the incoming band
                    // estimate is kept as its source.
                    bandEstimates.put(band, new BandRequirementEstimate(
                        expandedCapacity, estimate.getValue().getEstimate(band)));
                });

                tunings.put(
                    estimate.getKey(), 
                    new CoverageRequirementEstimate(bandEstimates));
            }

            return tunings;
        } 
        finally {
        }
    }

    private Map<PlanningAreaComposite, CoverageRequirementEstimate> spreadCoverage(
        long contextId,
        Map<PlanningAreaComposite, CoverageRequirementEstimate> estimates
    ) throws PlanningException {
        
        try {
            // 1. Initialize per-band 
            //   Aggregation bins
            //   Spread Evaluators

            // Per-band counters
            Map<FrequencyBand, DoubleCounter> roundedTotals = new HashMap<>();
            Map<FrequencyBand, DoubleCounter> fractionalTotals = new HashMap<>();        
            Map<FrequencyBand, BandCoverageTally> tallies = new HashMap<>();
            FrequencyBand.KNOWN_VALUES.forEach(band -> {
                roundedTotals.put(band, new DoubleCounter());
                fractionalTotals.put(band, new DoubleCounter());
                tallies.put(band, new BandCoverageTally(band, this.neighborhoodModel));
            });

            // Starts as a copy of every area's incoming band estimates, so bands that are not
            // spread keep their values from increaseSparseBands.
            Map<PlanningAreaComposite, Map<FrequencyBand, BandRequirementEstimate>> bandMap = new HashMap<>();

            // 2. For each band: record every area in the band's tally,
            // together with whether its requirement is fulfilled.
            for (Map.Entry<PlanningAreaComposite, CoverageRequirementEstimate> 
            estimate : estimates.entrySet()) {

                PlanningAreaComposite area = estimate.getKey();
                CoverageRequirementEstimate bands = estimate.getValue();


                Map<FrequencyBand, BandRequirementEstimate> bandEstimates = new HashMap<>();

                bands.getBands().forEach(band -> {

                    DoubleTriplet capacityValue = bands.getEstimate(band).getNumRadios();
                    bandEstimates.put(band, bands.getEstimate(band));

                    DoubleCounter total = fractionalTotals.get(band);
                    total.update(capacityValue.getValue());

                    // Fulfilled means the fractional count reaches this per-location integer; e.g.
                    // 2.0 radios against 2 per location is fulfilled, but 1.6 against 2 is not.
                    int rounded = bands.getEstimate(band).getNumRadiosPerLoc();

                    BandCoverageTally tally = tallies.get(band);

                    // Add node to tally for each band.
                    // Fulfilled nodes are marked as such
                    tally.record(area, bands.getEstimate(band), capacityValue.getValue() >= rounded);

                });

                bandMap.put(estimate.getKey(), bandEstimates);
            }

            // One calculator serves all bands, so its pair cache is filled once per spreadCoverage
            // call and reused from band to band.
            PairwiseOverlapCalculator overlapCalculator = new PairwiseOverlapCalculator(
                planningAreas, neighborhoodModel, radioEnvironment, coordinateSystem);

            // Run capacity spread for each band separately
            FrequencyBand.KNOWN_VALUES.forEach(band -> {
                
                // Bands with no fulfilled area skip the greedy run entirely and keep their copied
                // estimates.
                if (!tallies.get(band).hasFulfilled()) {
                    // No previously accepted estimates for this band
                    return;
                }
                
                // spread returns an entry for every area recorded in this band's tally, so each of
                // those areas is overwritten below.
                Map<Integer, BandRequirementEstimate> result = tallies.get(band).spread(overlapCalculator);
                // Save result
                for (Map.Entry<Integer, BandRequirementEstimate> entry : result.entrySet()) {
                    Integer areaId = entry.getKey();
                    BandRequirementEstimate spreadResult = entry.getValue();
                    // planningAreas.getArea must return an object equal to the key used in
                    // estimates; otherwise bandMap.get yields null and put throws
                    // NullPointerException.
                    bandMap.get(planningAreas.getArea(areaId)).put(band, spreadResult);
                    // Update metrics
                    roundedTotals.get(band).update(spreadResult.getNumRadios().getValue());
                }
            });

            // Assemble coverage objects
            Map<PlanningAreaComposite, CoverageRequirementEstimate> tunedEstimates = new HashMap<>();
            // Every input area appears once in the output, built from its band map after any
            // overwrites.
            bandMap.entrySet().forEach(bandEstimate -> {
                Map<FrequencyBand, BandRequirementEstimate> bandEstimates = bandEstimate.getValue();        
                CoverageRequirementEstimate coverageEstimate = new CoverageRequirementEstimate(bandEstimates);
                tunedEstimates.put(bandEstimate.getKey(), coverageEstimate);
            });

            return tunedEstimates;
        } 
        finally {
        }
    }
    
    private void validateConfig() throws PlanningException {
        // Each missing setting throws PlanningException with code 1 and its own message, checked
        // in this order.
        if (Double.isNaN(sparseBandFactor)) {
            throw new PlanningException(
                1, "Not configured");
        }
        if (planningAreas == null) {
            throw new PlanningException(
                1, "Missing planning areas");
        }
        if (neighborhoodModel == null) {
            throw new PlanningException(
                1, "Missing planning area neighborhood model");
        }
    }
    
    /**
     * Picks the band with the smallest radio count, as kept by MinScoreSelector; e.g. 2G at 3.2
     * and 5G at 1.7 yields 5G, the band the caller boosts.
     */
    private FrequencyBand findDominantBand(CoverageRequirementEstimate estimates) {
        
        MinScoreSelector<FrequencyBand> sparseSelector = 
            new MinScoreSelector<>();
        
        estimates.getBands().forEach(band -> {
            BandRequirementEstimate estimate = estimates.getEstimate(band);
            sparseSelector.update(band, estimate.getNumRadios().getValue());
        });
        
        if (sparseSelector.hasValue()) {
            return sparseSelector.get();
        }
        // Returns UNKNOWN only when the estimate has no bands, and in that case the caller's
        // per-band loop runs zero times.
        return FrequencyBand.UNKNOWN;
    }
    
}
