/*
 * Divides time into slots numbered by IdMapper and records a probability for each slot, plus
 * per-state probabilities keyed by slot and state id. beginSlot opens the slot for a sample time,
 * and analyzeSlotProbability adds weight for state ids within it. flushSlot divides those weights
 * by the slot total and stores them, and endAnalysis flushes the last slot. Gaps shorter than
 * maxGap are filled with intermediate slots at a uniform probability.
 */
package com.sellenia.routing;

import com.sellenia.positioning.system.AbstractPositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.util.collections.IntPair;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SlotProbabilityAnalyzer extends AbstractPositioningStateAnalyzer {
	/**
	 * Keys are IntPair(slot index, state id); values are that state's share of the slot weight.
	 */
	TreeMap	transitionProbabilities = new TreeMap();
	private IdMapper	slotIndexer = new IdMapper();
	private int currentSlot;
	private long currentTime;
	private int slotsPerStep;
	private long slotDuration;
	private long maxGap;
	private double sampleWeight;
	private double slotWeightTotal;
	private HashMap stateProbabilities = new HashMap();
	private HashMap	slotProbabilities = new HashMap();
	
	public void beginAnalysis( PositioningState state ) {
		long startTime = ((TargetObjectState)state).getLastEstimate().getTimestamp();
		beginSlot( startTime );
	}
	
	public void beginSlot( long sampleTime ) {
		stateProbabilities.clear();
		// currentTime starts at 0, so the first slot never fills a gap. With slotDuration 1000, a
		// previous time of 5000 and a new time of 7500, filler slots are added at 6000 and 7000,
		// each with probability 1/slotsPerStep.
		if(currentTime > 0 && sampleTime - currentTime < maxGap)
        {
            // Just compute probabilities for the uniform distribution
            // in order to fill the middle slots
            for(; sampleTime - currentTime > slotDuration; )
            {
                currentTime += slotDuration;
                currentSlot = slotIndexer.getOrAssignIndex(currentTime);
                double openSlotProbability = 1.0 / (double)slotsPerStep;
                slotProbabilities.put(currentSlot, openSlotProbability);
            }
        }

        currentTime = sampleTime;
        currentSlot = slotIndexer.getOrAssignIndex(currentTime);
        // The total starts from a baseline of sampleWeight times slotsPerStep before any state
        // weights are added.
        slotWeightTotal = sampleWeight * slotsPerStep;
	}
	
	public void endAnalysis( PositioningState state ) {
		flushSlot();
	}

	public void flushSlot() {
        // With sampleWeight 1, slotsPerStep 4 and two states of weight 2, the total is 8. The slot
        // gets 1/8 and each state gets 0.25.
        double slotProbability = sampleWeight / slotWeightTotal;
        slotProbabilities.put(currentSlot, slotProbability);

        for(Map.Entry entry : (Set<Map.Entry>) stateProbabilities.entrySet())
            transitionProbabilities.put(new IntPair(currentSlot, ((Integer)entry.getKey()).intValue()), ((Double)entry.getValue()).doubleValue() / slotWeightTotal );

        }
	
	   public void analyzeSlotProbability(int stateId, double sampleWeight)
	    {
	        // The parameter shadows the field of the same name, so only the argument's weight is
	        // added to the total and to this state.
	        slotWeightTotal += sampleWeight;
	        Double stateWeightSoFar = (Double)stateProbabilities.get(stateId);
	        if(stateWeightSoFar != null)
	            stateProbabilities.put(stateId, stateWeightSoFar.doubleValue() + sampleWeight);
	        else
	            stateProbabilities.put(stateId, sampleWeight);
	    }

}
