/*
 * Scores how well one candidate location fits the latest measurements. update must run first: it
 * clears the lookup, stores each measurement whose quantity is active, keyed by source index with
 * that index's level from the tracker, and keeps the tracker. accumulate then walks the stored
 * slots, draws random sources for each, compares the measured value with a signal predicted from
 * each source, and multiplies the per-slot average scores. Thresholds, distances and the
 * prediction come from the owning exporter, which also gets per-sample debug lines when its
 * debugOut is set.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.util.FuzzyDoubleLookup;
import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;

import java.util.Iterator;

class MeasurementLikelihoodCalculator implements LocationResult {

    /**
     * One slot per signal source; keys are the source indices supplied by the owner's
     * channelSource in update.
     */
    private FuzzyDoubleLookup lookup;
    /**
     * Null until update runs; accumulate dereferences it for every stored slot.
     */
    private QualityTracker binning;
    private RandomSampler randomizer;
    private PropagationWorkspace workspace;
    
    final ProximityDebugExporter owner;
    
    public MeasurementLikelihoodCalculator(final ProximityDebugExporter owner, final int signalSourceCount, final RandomSampler randomizer) {
        this.owner = owner;
        this.randomizer = randomizer;
        this.lookup = new FuzzyDoubleLookup(signalSourceCount);
        this.workspace = new CrossingWorkspace(); 
    }
    
    /**
     * Returns the product of the per-slot mean match scores between the stored
     * measurements and predictions from randomly sampled source positions.
     * The higher the value, the better the measurements fit this location.
     */
    @Override
    public double accumulate(final int rasterID, final TaggedMapPoint location, final int sampleCount,
            final double patternConfusion) {
        
        double product = 1.0;
        
        int activeSlotCount = 0;
        
        // Only slots stored by the last update are visited; with none, the product stays 1.0.
        final int totalSlotCount = lookup.getMarkedCount();
        
        for (int i = 0; i < totalSlotCount; i++) {
            
            double score = 0;
            int totalCount = 0;
            
            // Samples per slot scale with the request: maxSamples 4 and sampleCount 3 give 12
            // draws. A non-positive count leaves the slot with no samples, and it then stays out
            // of the product.
            final int circularBufferSamplingSize = owner.context.maxSamples * sampleCount;
            final int trueArrIndex = lookup.getMarked(i);
            
            final int k = binning.getSourceCount(trueArrIndex);
           
            // Skip slots without sources.
            if (k == 0) {
            	continue;
            }
            
            final double measuredPower = lookup.lookupValue(trueArrIndex);
            final double truePower = lookup.getBelief(trueArrIndex);
            final TaggedMapPoint[] sources = binning.getSourcesAt(trueArrIndex); 
            
            for (int n = 0; n < circularBufferSamplingSize; n++) {
                
                // Compare the measured value with the prediction from a randomly picked source.
                final TaggedMapPoint source = sources[randomizer.nextIntBelow(k)]; 

                // These defaults are what the debug line prints when the source lies on another
                // index and no prediction is made.
                double distance = -1;
                double predictedPower = 0;
                double difference = 100;
                double radioDiff = 0;
                
                // A source on a different index from the location gets the floor score, threshold,
                // with no prediction.
                if (source.index != location.index) {
                    radioDiff = owner.context.threshold;
                } else {
	                // Divides the map distance by the map's pixels-per-meter value before it feeds
	                // the tolerance term.
	                distance = source.distance(location) / owner.serviceInfo.getMapPixelsPerMeter(location.getMapId());

	                // The workspace is shared across samples and reset before each prediction; its
	                // wall-or-floor crossing count then widens the allowed deviation.
	                workspace.reset(false);
	                predictedPower = owner.proximityCalc.predictSignal(rasterID, source, 1.0, workspace); 
	                final int radioDistance = workspace.getCrossedWallOrFloorCount();
                
	                // A NaN prediction scores just above the floor, slightly better than a source
	                // on another index.
	                if (Double.isNaN(predictedPower)) {
	                	radioDiff = owner.context.threshold + 0.001;
	                } else {
		                // The deviation is divided by an allowance that grows with crossings and
		                // distance, then put through an exponential falloff weighted by truePower.
		                // Example: threshold 0.2, measured -70, predicted -80, maxDistance 5, one
		                // crossing at stepDistance 3, distance 2 at tolerance 1 give an allowance
		                // of 10 and a difference of 1; with truePower 0.5, exp(-0.5) is about
		                // 0.607, so radioDiff is about 0.2 + 0.8*0.607 = 0.685.
		                difference = measuredPower - predictedPower;
	    				difference = difference / (owner.context.maxDistance 
	                		+ radioDistance*owner.context.stepDistance
	                		+ distance*owner.context.tolerance);

		                radioDiff = owner.context.threshold 
		                    + (1.0-owner.context.threshold)*Math.exp(-difference*difference*truePower);
	                }
                }
               
               if (owner.debugOut != null) {
                   owner.debugOut.println("" + measuredPower
                       + '\t' + distance
                       + '\t' + radioDiff
                       + '\t' + predictedPower
                       + '\t' + difference);
               }
               
               score += radioDiff;
                totalCount++;
            }
            
            // Each slot adds its mean score as one factor, so a single poorly matching slot pulls
            // the whole product down; activeSlotCount feeds only the debug summary.
            if (totalCount > 0) {
                double slotScore = score/totalCount;
                
                product *= slotScore;
                ++activeSlotCount;
            }
        }
        
        if (owner.debugOut != null) {
            owner.debugOut.println(totalSlotCount + "\t" + activeSlotCount + "\t" + product);
        }
        
        return product;
    }
    
    /**
     * Replaces rather than merges the stored measurements, since the lookup is cleared first;
     * measurements for inactive quantities are dropped.
     */
    @Override
    public void update(final Iterator batch, final QualityTracker binning) {
        
        lookup.clear();
        
        while (batch.hasNext()) {
            
            final MeasurementUpdate setBase = (MeasurementUpdate) batch.next();
            final QuantityMeasurements predictedQuantities = setBase.getQuantityMeasurements();
            
            int quantityCount = predictedQuantities.getMeasurementCount();
            
            for (int q = 0; q < quantityCount; q++) {
                
                final QuantityMeasurement info = predictedQuantities.getMeasurement(q);
                final int id = info.getQuantityID().getIdNumber();
                
                // Accept measurements only for included quantities.
                if (owner.channelSource.isActive(id)) {
                    final int key = owner.channelSource.getSourceIndex(id);
                    lookup.storeValue(key, info.getQuantityValue(), binning.getLevel(key));
                }
            }
        }
        
        this.binning = binning;
    }
    
    @Override
    public int size() {
        return lookup.getMarkedCount();
    }
    
    /**
     * Total and maximum are not tracked here; both always return 0.
     */
    @Override
    public double getTotal() {
        return 0;
    }
    
    @Override
    public double getMaximum() {
        return 0;
    }
}
