/*
 * Estimates entropy statistics between location-dependent quantities by sampling random pairs of
 * distinct slots and feeding the quantity values seen at both slots into one EntropyCalculator per
 * quantity pair. The constructor builds the full quantity-by-quantity matrix; simulate samples
 * slot pairs, then normalises each updated calculator by the number of accepted pairs and computes
 * its entropy. getStatistic reads a diagonal entry, so it is meaningful only after simulate. With
 * the default updateDiagonalOnly, only same-quantity pairs are sampled and finalised.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.Random;

public class SignalCorrelationModel
{

    static int[] THRESHOLDS = { -80,-60,0};
    /**
     * Three thresholds give a 3-by-3 grid, so this is 9.
     */
    static int CELL_COUNT = THRESHOLDS.length*THRESHOLDS.length;
    private SurveyContext model;
    private DiscreteTopology topology;
    private QuantityService quantityService;
    private EntropyCalculator[][] pairStatistics;
    private PropagationContext updater;
    static int findBucket(double value)
    {
        // Returns the first threshold above the value: -90 gives 0, -70 gives 1, and 5 falls
        // through to the last index, 2.
        for (int i=0; i<THRESHOLDS.length; i++) if (THRESHOLDS[i]>value) return i;
        return THRESHOLDS.length-1;
    }


    public SignalCorrelationModel(SurveyContext model, DiscreteTopology topology, QuantityService quantityService)
    {
        this.model = model;
        this.topology = topology;
        this.quantityService = quantityService;
        initPairs();
    }

    private void initPairs()
    {
        int locCount = quantityService.getLocationDependentQuantityCount();
        // One calculator for each ordered pair of quantities, including the diagonal.
        pairStatistics = new EntropyCalculator[locCount][locCount];
        for (int i=0; i<locCount; i++)
            for (int j=0; j<locCount; j++) pairStatistics[i][j] = new EntropyCalculator(i,j);
    }

    public double getStatistic(int term)
    {
        // Reads the entropy of quantity term paired with itself, as produced by the last simulate.
        return pairStatistics[term][term].entropy;
    }

    public void simulate(long maxSteps)
    {
        Random ran = new Random();
        int slotCount = topology.getSlotCount();
        int qCount = quantityService.getLocationDependentQuantityCount();
        DoubleLookup values1 = new DoubleLookup(qCount);
        DoubleLookup values2 = new DoubleLookup(qCount);
        // s1 and s2 are built over values1 and values2, which are read after the filter calls
        // below.
        SampleStorer s1 = new SampleStorer(this,values1);
        SampleStorer s2 = new SampleStorer(this,values2);
        Marker qMarker = new Marker(qCount);
        // Counts only pairs that pass the skips below, so it can be smaller than maxSteps; it is
        // the divisor for normalisation.
        long totalSteps = 0;
        for (long step=0; step<maxSteps; step++)
        {
            int j=-1;
            int i = ran.nextInt(slotCount);
            // pick the second slot either among the neighbours of the first or uniformly
            if (useSampling) {
                int distinctCount = updater.getAttenuation(i,1000);
                if (distinctCount==0) continue;
                int ordinal = ran.nextInt(distinctCount);
                j = updater.getNode(i,ordinal).lastSlot().getID();
            } else
                j = ran.nextInt(slotCount);
            // Pairs of a slot with itself are skipped and not counted.
            if (i==j) continue;
            totalSteps++;
            
            SlotQuantityModel f1 = model.getFloor(i);
            SlotQuantityModel f2 = model.getFloor(j);
            f1.filter(s1);
            f2.filter(s2);
            qMarker.clear();
            qMarker.setMarks(values1);
            // The marker holds the union of quantities marked at either slot.
            qMarker.setMarks(values2);
            for (int k=0; k<qMarker.getMarkedCount(); k++)
            {
                int qID1 = qMarker.getMarked(k);
                double v1 = values1.lookupValue(qID1);
                if (updateDiagonalOnly) {
                    double v2 = values2.lookupValue(qID1);
                    // Diagonal mode pairs a quantity's value at the first slot with its value at
                    // the second slot.
                    pairStatistics[qID1][qID1].addSample(v1,v2);
                    continue;
                }
                for (int l=0; l<qMarker.getMarkedCount(); l++)
                {
                    int qID2 = qMarker.getMarked(l);
                    double v2 = values2.lookupValue(qID2);

                    pairStatistics[qID1][qID2].addSample(v1,v2);
                    if (qID1==qID2) continue;

                    // Both ordered cells get the same (v1, v2) sample, and the diagonal is updated
                    // only once by the continue above.
                    pairStatistics[qID2][qID1].addSample(v1,v2);
                } 
            }
        }
        for (int i=0; i<qCount; i++)
        {
            if (updateDiagonalOnly) {
                // In diagonal mode only the diagonal calculators are normalised and given an
                // entropy.
                pairStatistics[i][i].normalize(totalSteps);
                pairStatistics[i][i].computeEntropy(); 
                continue;
            }
            for (int j=0; j<qCount; j++)
            {
                pairStatistics[i][j].normalize(totalSteps);
                pairStatistics[i][j].computeEntropy();
            }
        }
    }
    boolean useSampling =false;
    boolean updateDiagonalOnly = true;
}
