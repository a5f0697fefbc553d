/*
 * Estimates per-slot values from survey data for a discrete topology. updateWithProgress must run
 * first. It stores the topology, survey context and quantity service, builds a fresh
 * SpreadCalculator from the object factory and marks the slots that have too little data. Callers
 * then get a ProbabilityBuffer from getModelState and feed it through prepare, applyLocation,
 * applyRegion or applyMarker. getMeanValue computes a slot's statistics lazily and caches them in
 * the buffer's SlotScoreTable, and getMinValue and getMaxValue read that same cache.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.series.Average;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Probability based model.
 * 
 *
 */
public class ProbabilityEstimator implements EstimatorModel {
    /**
     * Passed to each ProbabilityBuffer created by getModelState as its sample limit.
     */
    protected int sampleLimit = 10;
    
    protected SpreadCalculator slotProbabilityBuilder;
    
    /**
     * When true, getMeanValue first tries the cached table value before recomputing.
     */
    private boolean cacheEnabled = true;
    
    //Debug
    private int pendingUpdates = 0;
    /**
     * Static, so it is shared by every instance. prepare feeds it the number of slot
     * recomputations counted since the previous prepare call.
     */
    public final static Average stepAverage = new Average();

    
    SurveyContext model;
    
    private DiscreteTopology topology;
    private QuantityService quantityService;
    private ObjectFactoryService objectFactory;
    private ScanConfiguration config;
    /**
     * One flag per topology slot, rebuilt by each update. A true flag makes getMeanValue return
     * zeros without filtering data.
     */
    private boolean[] slotSkipped;

    
    public ProbabilityEstimator(ObjectFactoryService objectFactory, ScanConfiguration config) {
        this.objectFactory = objectFactory;
        this.config = config;
    }

    @Override
    public void update(SurveyContext rssi, TopologyModel pathModel) {
        updateWithProgress(rssi, pathModel, SingleTaskProgressListener.NULL);
    }

    @Override
    public void updateWithProgress(SurveyContext rssi, TopologyModel pathModel,
            SingleTaskProgressListener listener) {
        
        this.topology = rssi.getTopology();
        this.model = rssi;
        this.quantityService = rssi.getQuantityService();
        
        // A new calculator is created on every update, so tables cached in earlier buffers may
        // come from a different calculator.
        slotProbabilityBuilder = (SpreadCalculator)objectFactory.createObject("SlotProbabilityBuilder"); 
        slotProbabilityBuilder.process(rssi, pathModel, listener);
        
        
        this.slotSkipped = new boolean[topology.getSlotCount()];
        
        for (int i=0;i<slotSkipped.length;i++) {
            SlotQuantityModel col = rssi.getFloor(i);
            // A slot is skipped when it has no floor model or its total is below
            // config.emptySlotLimit. For example, a limit of 5 and a total of 3 skips the slot.
            slotSkipped[i] = col ==null || col.getTotal()<config.emptySlotLimit;;  
        }
    }
    
    @Override
    public DiscreteTopology getTopology() {
        return topology;
    }
    
    @Override
    public ValueSetter getModelState() {
        // Needs a prior update, since it reads quantityService, topology and
        // slotProbabilityBuilder.
        return new ProbabilityBuffer(quantityService.getLocationDependentQuantityCount(),sampleLimit,
                topology.getSlotCount(),slotProbabilityBuilder.createContext());
    }
    
    @Override
    public RouteMarker getTargetEstimate(TargetObjectInfo modelInfo) {
        return new TargetSensorModel(modelInfo,quantityService.getLocationDependentQuantityCount(),config.defaultSensitivity);
    }
    
    @Override
    public void prepare(IndexedItems list,QuantityIDSet available,RouteMarker measurement,ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        TargetSensorModel targetModel = (TargetSensorModel)measurement;
        MinimumMarkTracker sensor = targetModel.sensor;
        
        // The list is loaded into the buffer before the sensor scans it and before accumulation
        // writes into prob.updater.
        prob.loadFrom(list);
        
        if (sensor!=null) {
            sensor.scan(list);
        }
        
        // Uses the target's own sensor as the threshold check only when learnScanCapabilities is
        // on and a sensor exists; otherwise it uses targetModel.loss.
        ThresholdCheck checker =  config.learnScanCapabilities && sensor!=null ?sensor : targetModel.loss; 
        
        slotProbabilityBuilder.accumulate(list, available, checker, prob.updater);
        
        // A value of zero is not recorded, so the average only covers steps that did recompute
        // slots.
        if (pendingUpdates>0) {
            stepAverage.update(pendingUpdates);
        }
        pendingUpdates = 0;
    }
    
    @Override
    public void applyLocation(RailLocation2 rail,ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        // The state collapses to a single table. Every slot is reset with markAll(0), and only the
        // rail's slot gets 1.0.
        prob.setCount(1);
        prob.slotValues[0].markAll(0);
        
        int id = topology.getRailSlotID(rail);
        prob.slotValues[0].storeValue(id, 1.0);
    }
    
    @Override
    public void applyRegion(ZoneLocation region,ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        // Same collapse as applyLocation, but the slot comes from the zone.
        prob.setCount(1);
        prob.slotValues[0].markAll(0);
        
        int id = topology.getZoneSlotID(region);
        prob.slotValues[0].storeValue(id, 1.0);
    }

    @Override
    public void applyMarker(GaussianCoverage marker,ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        // Markers collect in the buffer. Once any exist, getMeanValue derives every slot from them
        // instead of from survey data.
        prob.addObservation(marker);
    }
    
    @Override
    public double getMeanValue(final int slotId,int offset,ValueSetter state) {
        
        final ProbabilityBuffer prob = (ProbabilityBuffer)state;
        
        final Weighted updater = prob.updater;
        final SlotScoreTable table = prob.slotValues[offset];
        
        double p;
        
        // The cache is read only when caching is on and the updater weight is zero or less.
        // Otherwise p is NaN, which forces the recomputation below, as a NaN lookup does.
        if (cacheEnabled && updater.getWeight()<=0) {
            p = table.lookupValue(slotId);
        } else {
            p = Double.NaN;
        }
        
        if (Double.isNaN(p)) {
            int count;
            double mean, min, max;
            
            if (!prob.getObservations().isEmpty()) {
                // With markers present, p is the largest marker gain at the slot's map point,
                // never below 0.0000001. For example, gains 0.2 and 0.5 give p = 0.5, min = 0.5,
                // max = 1.0, and mean and count 0.
                double minRssi = 0.0000001;
                double maxProb = 1.0;
                
                final TaggedMapPoint targetPoint = topology.getSlot(slotId).getMapPoint();
                
                for (GaussianCoverage marker : (ArrayList<GaussianCoverage>) prob.observations) {
                    minRssi = Math.max(minRssi, marker.gainAt(targetPoint));
                }
                
                p = minRssi;
                mean = 0.0;
                count = 0;
                min = minRssi;
                max = maxProb;
                
            } else if (slotSkipped[slotId]) {
                // Skipped slots cache zeros for every score.
                p = 0.0;
                count = 0;
                mean = 0.0;
                min = p;
                max = 0.0;
            } else {
                // Filters the slot's floor data through a cell built for this offset, then reads
                // the statistics gathered in the updater. The builder's getVariance value is what
                // lands in the second score that getMinValue returns.
                MatchFilter cell = slotProbabilityBuilder.createCell(offset,updater);
                model.getFloor(slotId).filter(cell);
                
                p = slotProbabilityBuilder.getSpread(updater);
                count = slotProbabilityBuilder.getCount(updater);
                mean = slotProbabilityBuilder.getMean(updater);
                min = slotProbabilityBuilder.getVariance(updater);
                max = slotProbabilityBuilder.getMaximum(updater);
            }
            
            
            // All five results are stored so that later getMeanValue, getMinValue and getMaxValue
            // calls can reuse them. Each recomputation counts toward pendingUpdates.
            table.storeValue(slotId,p);
            table.setIndex(slotId,count);
            table.setFirstScore(slotId,mean);
            table.setThirdScore(slotId,max);
            table.setSecondScore(slotId,min);
            
            pendingUpdates++;
        }
        
        return p;
    }
    
    @Override
    public double getMinValue(int slotId, int offset, ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        SlotScoreTable table = prob.slotValues[offset];
        
        // An unmarked slot has not been computed yet, so getMeanValue fills the table before the
        // second score is read.
        if (!table.hasMark(slotId)) {
            getMeanValue(slotId, offset, state);
        }
        
        return table.getSecondScore(slotId);
    }
    
    @Override
    public double getMaxValue(int slotId, int offset, ValueSetter state) {
        ProbabilityBuffer prob = (ProbabilityBuffer)state;
        SlotScoreTable table = prob.slotValues[offset];
        
        // Fills the table if needed, then returns the third score, which holds the maximum.
        if (!table.hasMark(slotId)) {
            getMeanValue(slotId, offset, state);
        }
        
        return table.getThirdScore(slotId);
    }

    
    /**
     * Options are ignored.
     */
    @Override
    public void setOptions(HashMap options) {
    }

    
}
