package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.estimate.PositionHypothesis;

import java.util.Collections;
import java.util.List;

/**
 * Holds slot probabilities of a target along with the timestamp
 * of the scan. In addition, there can be the position hypothesis
 * of the same timestamp and it can be labeled as priority scan.
 */
public class RouteInputScan implements RouteInputScanData
{
	public final long timestamp;
	public final long targetId;

	/**
	 * Null when there are no slots.
	 */
	DoubleLookup slotLookup = null;
	/**
	 * The probability given to every slot without a stored value; normalize sets it.
	 */
	double unmarkedProbability;
	
	double weightSum = 0;
	private PositionHypothesis selected;
	private boolean priority;
	private Object userReference;
	private int slotCount;
	private double normalizer;
	private List hypotheses;

	public RouteInputScan(long timestamp,long routeId, int slotCount)
	{
		this.timestamp = timestamp;
		this.targetId = routeId;
		this.userReference = RouteListener.USER_REFERENCE_ID_UNSPECIFIED;
		this.priority = false;
		this.selected = null;
		this.slotCount = slotCount;
		// With no slots there is no lookup. getSlotProbability then returns NaN and addSlotValue
		// ignores its input.
		if(slotCount > 0)
		{
			slotLookup = new DoubleLookup(slotCount);
		}
		else
		{
			slotLookup = null;
		}

		this.normalizer = 1;
	}
	
	@Override
	public boolean isValidInput(){
		// Valid only with a non-negative target, a positive timestamp, a selected hypothesis that
		// has a map point, and at least one hypothesis.
		return targetId >= 0 && timestamp > 0 
			&& selected != null &&selected.getMapPoint() != null
			&& (hypotheses != null && !hypotheses.isEmpty());
	}

	@Override
	public String toString()
	{
		return "RouteInputScanData[tagId:"+targetId+", timestamp:"+timestamp+", selected:"+selected + ", numberOfHypos:"+(hypotheses != null ? hypotheses.size() : 0)+", priority:"+priority+"]";
	}	
	
	/**
	 * Clears only the slot values and normalisation state; target, timestamp, hypotheses, priority
	 * and user reference stay.
	 */
	public void reset()
	{
		if(slotLookup != null)
		{
			slotLookup.clear();
		}
		normalizer = 1;
		weightSum  = 0;
		unmarkedProbability = 0;
	}
	
	@Override
	public int getMarkedSlotCount()
	{
		return slotLookup != null ? slotLookup.getMarkedCount() : 0;
	}

	@Override
	public long getTargetId()
	{
		return targetId;
	}
	
	public void normalize(double computedNormalizer)
	{
		if(slotCount > 0)
		{
			// Marked values are divided by weightSum/computedNormalizer, so together they sum to
			// computedNormalizer. The remainder is shared by the unmarked slots. Example:
			// weightSum 40, computedNormalizer 0.8, 10 slots, 2 marked: normalizer 50, each
			// unmarked slot gets 0.2/8 = 0.025.
			normalizer = (weightSum / computedNormalizer);
			double nrOfUnmarkedSlots = slotCount - getMarkedSlotCount();
			if(nrOfUnmarkedSlots > 0)
			{
			    unmarkedProbability = (1-computedNormalizer)/nrOfUnmarkedSlots;
			}
		}
	}

	@Override
	public long getTimestamp()
	{
		return timestamp;
	}

	@Override
	public double getSlotProbability(int slotIndex)
	{
		double probability = Double.NaN;
		if(slotCount > 0)
		{
			probability = slotLookup.hasMark(slotIndex) 
				? slotLookup.lookupValue(slotIndex)/normalizer
				: unmarkedProbability;
		}
		return probability;
	}
	
	public void addSlotValue(int slotIndex, double value)
	{
		if(slotCount > 0)
		{
			// Must be called before normalize, which reads the accumulated weightSum.
			weightSum += value;
			slotLookup.storeValue(slotIndex, value);
		}
	}
	
	@Override
	public Marker getRelevantSlots()
	{
		return slotLookup;
	}
	
	/**
	 * Sets the selected positionHypothesis, shown to the user
	 */
	public void setPositionHypothesis(PositionHypothesis selected){
		this.selected = selected;
	}
	
	/**
	 * Sets the list of all possible position hypothesis for this scan
	 */
	public void setHypotheses(List hypotheses){
		this.hypotheses = hypotheses;
	}
	
	@Override
	public PositionHypothesis getPositionHypothesis()
	{
		return selected;
	}
	
	@Override
	public List getAllPositionHypothesis()
	{
		// Never returns null.
		return hypotheses != null ? hypotheses : Collections.EMPTY_LIST;
	}
	
	/**
	 * @param value Whether this is a priority scan.
	 */
	public void setPriorityScan(boolean value){
		priority = value;
	}
	
	/**
	 * @param userReference The user reference of this scan.
	 */
	public void setUserReference(Object userReference){
		this.userReference = userReference;
	}
	
	@Override
	public boolean isPriorityScan(){
		return priority;
	}
	
	@Override
	public Object getUserReference(){
		return userReference;
	}
}
