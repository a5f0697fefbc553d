package com.sellenia.modelservice.util;

import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalValueSummary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This iterator joins an iterator of SignalStatistics based on 
 * LSSID with the LSSID/PSSID mappings (providing either the iterator of SignalSourceAssociations
 * or the Map mapping LSSIDs to PSSIDs) to produce an iterator of equivalent
 * SignalStatistics but based on PSSIDs instead of LSSIDs.
 * <br><br>
 * The PhysicalSignalSourceStatisticsIterator can also merge the summaries
 * from several scans together before returning the combined summary
 * under one SignalStatistics interface.
 *
 */
public class PhysicalSignalSourceStatisticsIterator implements Iterator<SignalStatistics> {

    private Map<Long,Long> lssidToPssid;
    private Set<Long> activeLssidSet;
    private Iterator<SignalStatistics> ssIter;
    /**
     * Each next() merges up to batchSize inputs. A value of 0 makes every call return empty
     * summaries, and a negative value fails in initBatch.
     */
    private int batchSize = 1;
    
    // temporary tracking of scan counts
    private Map<Long,Float> pssidScans =  new HashMap<Long,Float>();
    
    // ordered summary value map to ensure consistent return order
    private TreeMap<Long,SignalValueSummary> pssidSums = new TreeMap<Long,SignalValueSummary>();
    
    /**
     * These buffers are reused across next() calls; only the first count rows hold current data.
     */
    private SignalValueSummary[][] sigSumBatch;
    private SignalValueSummary[][] noiseSumBatch;
    
    /**
     * Constructs a PhysicalSignalSourceStatisticsIterator, with a default _batchSize_ of 1.
     * @param ssIter an Iterator of SignalStatistics based on LSSIDs
     * @param lssidToPssid a Map from LSSIDs (Long) to PSSIDs (Long)
     * @param activeLssidSet the set (or subset) of active lssids
     */
    public PhysicalSignalSourceStatisticsIterator(
        Iterator<SignalStatistics> ssIter,
        Map<Long,Long> lssidToPssid,
        Set<Long> activeLssidSet) {
        this(ssIter, lssidToPssid, activeLssidSet, 1);
    }
    
    /**
     * Constructs a PhysicalSignalSourceStatisticsIterator.
     * @param ssIter an Iterator of SignalStatistics based on LSSIDs
     * @param lssidToPssid a Map from LSSIDs (Long) to PSSIDs (Long)
     * @param activeLssidSet the set (or subset) of active lssids
     * @param batchSize number of SignalStatistics to combine - must be >= 1
     */
    public PhysicalSignalSourceStatisticsIterator(
        Iterator<SignalStatistics> ssIter,
        Map<Long,Long> lssidToPssid,
        Set<Long> activeLssidSet,
        int batchSize) {
        this.ssIter = ssIter;
        this.lssidToPssid = lssidToPssid;
        this.activeLssidSet = activeLssidSet;
        this.batchSize = batchSize;
        
        initBatch();
    }
    
    /**
     * Constructs a PhysicalSignalSourceStatisticsIterator, with a default _batchSize_ of 1.
     * @param ssIter an Iterator of SignalStatistics based on LSSIDs
     * @param assocIter an Iterator of SignalSourceAssociations
     * @param activeLssidSet the set (or subset) of active lssids
     */
    public PhysicalSignalSourceStatisticsIterator(
        Iterator<SignalStatistics> ssIter,
        Iterator<SignalSourceAssociation> assocIter,
        Set<Long> activeLssidSet) {
        this(ssIter, assocIter, activeLssidSet, 1);
    }
    
    /**
     * Constructs a PhysicalSignalSourceStatisticsIterator.
     * @param ssIter an Iterator of SignalStatistics based on LSSIDs
     * @param assocIter an Iterator of SignalSourceAssociations
     * @param activeLssidSet the set (or subset) of active lssids
     * @param batchSize number of SignalStatistics to combine - must be >= 1
     */
    public PhysicalSignalSourceStatisticsIterator(
        Iterator<SignalStatistics> ssIter,
        Iterator<SignalSourceAssociation> assocIter,
        Set<Long> activeLssidSet,
        int batchSize) {
        this.ssIter = ssIter;
        // A duplicate LSSID among the associations keeps the last PSSID.
        this.lssidToPssid = new HashMap<Long,Long>();
        this.activeLssidSet = activeLssidSet;
        this.batchSize = batchSize;
        while (assocIter.hasNext()) {
            SignalSourceAssociation assoc = assocIter.next();
            lssidToPssid.put(
                new Long(assoc.getLogicalSignalSourceId()),
                new Long(assoc.getPhysicalSignalSourceId()));
        }
        
        initBatch();
    }

    private void initBatch() {
        sigSumBatch = new SignalValueSummary[batchSize][];
        noiseSumBatch = new SignalValueSummary[batchSize][];
    }
    
    /**
     * True while any input remains; the last batch may hold fewer than batchSize inputs.
     */
    public boolean hasNext() {
        return ssIter.hasNext();
    }

    
    public SignalStatistics next() {
        int count = 0;
        // If no input is left, the result carries zero times, survey id 0 and empty summaries.
        long surveyId = 0;
        long startTime = 0;
        long endTime = 0;
        while (count < batchSize && ssIter.hasNext()) {
            SignalStatistics ss = ssIter.next();
            if (count == 0) {
                startTime = ss.getStartTime();
                // A batch takes the survey id and start time of its first input, even if later
                // inputs belong to another survey.
                surveyId = ss.getSurveyId();
            }
            
            endTime = ss.getEndTime();
            
            sigSumBatch[count] = ss.getSignalStrengthSummaries();
            noiseSumBatch[count] = ss.getSignalNoiseSummaries();
            
            count += 1;
        }
        
        SignalValueSummary[] sigSums = convert(sigSumBatch, count);
        SignalValueSummary[] noiseSums = convert(noiseSumBatch, count);
        
        // TODO should the start/end times be determined from included LSSIDs only?
        SignalStatistics ssNew = new SignalStatistics(
            surveyId, startTime, endTime, startTime/2+endTime/2,
            sigSums, noiseSums);
        
        // The middle time is computed as start/2+end/2 so start+end cannot overflow. Each odd
        // value loses a half: 1001 and 2001 give 1500.
        return ssNew;
    }
    
    /**
     * Merges the summaries of one batch per PSSID. Within one input, LSSIDs of the same PSSID add
     * only their largest scan count: 3 and 5 scans add 5.
     */
    private SignalValueSummary[] convert(SignalValueSummary[][] sums, int count) 
    {
        for (int k = 0; k < count; k++) {
            pssidScans.clear();

            for (int i = 0; i < sums[k].length; i++) {
                SignalValueSummary svs = sums[k][i];

                Long lssid = new Long(svs.getLogicalSignalSourceId());
                Long pssid = lssidToPssid.get(lssid);
                // A null or empty active set means every LSSID counts as active.
                boolean isActive = activeLssidSet == null
                    || activeLssidSet.isEmpty()
                    || activeLssidSet.contains(lssid);
                // LSSIDs that are inactive or have no PSSID mapping are dropped.
                if (isActive && pssid != null) {
                    SignalValueSummary pssidSum = pssidSums.get(pssid);
                    if (pssidSum == null) {
                        pssidSum = new SignalValueSummary(svs);
                        // The count starts at 0 because the per-input maximum is added back below;
                        // keeping the copied value would count it twice.
                        pssidSum.setScanCount(0.0f);
                        pssidScans.put(pssid, new Float(svs.getScanCount()));
                        pssidSum.setPhysicalSignalSourceId(pssid.longValue());
                        pssidSums.put(pssid, pssidSum);
                    } else {
                        pssidSum.add(svs);
                        Float prevScans = pssidScans.get(pssid);
                        if (prevScans == null
                            || svs.getScanCount() > prevScans.floatValue()) {
                            pssidScans.put(pssid, new Float(svs.getScanCount()));
                        }
                    }
                }
            }

            for (Map.Entry<Long, Float> e : pssidScans.entrySet()) {
                pssidSums.get(e.getKey())
                    .addScanCount(e.getValue().floatValue());
            }
        }
        
        // pssidSums is a TreeMap, so the output is ordered by PSSID. Clearing it lets the noise
        // summaries and the next call start empty.
        SignalValueSummary[] converted = pssidSums.values().toArray(new SignalValueSummary[pssidSums.size()]);
        
        pssidSums.clear();
        
        return converted;
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
