/*
 * Rates a move between two slot samples by the speed it implies along the cached path, then
 * returns the slot occupied at a chosen time. update must run before getValue or getSample, since
 * both read the path, endpoints and times it stores. getSample overwrites and returns the same
 * holder on each call.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public class PathSlotSelector implements PairUpdater {

	ComponentSetup cache;
	SlotPath path = null;
	
	private int fromSlot = -1;
	private int toSlot   = -1;
	private long endTime = -1;
	private long startTime = -1;
	IntValueHolder v = new IntValueHolder();
	private double elapsed = 0.0;
	
	private double expectedSpeed = 0.0;
	private double spreadWidth = 0.0;
	
	private double probability = 1.0;
	
	public PathSlotSelector(ComponentSetup cache, double expectedSpeed, double spreadWidth) {
		this.cache = cache;
		this.expectedSpeed = expectedSpeed;
		this.spreadWidth = spreadWidth;
	}
	
	@Override
	public void update(AccumulatingValue a, AccumulatingValue b, long aTime, long bTime) {

		fromSlot = ((IntValueHolder)a).getValue3();
		toSlot = ((IntValueHolder)b).getValue3();
		
		path = cache.findSlot(fromSlot, toSlot, false);
		startTime = aTime;
		endTime = bTime;
		elapsed = bTime - aTime;
		
		
		if(path != null) {
			
			// At or below expectedSpeed the move scores 1; above it the score falls as a Gaussian.
			// For example, an excess of one spreadWidth gives exp(-1) ≈ 0.37. A missing path
			// scores 0.
			double distance = path.getDefaultValue();
			double speed = distance / ((elapsed/1000.0)*100.0);
			if(speed <= expectedSpeed) {
				this.probability = 1.0;
			} else {
				
				
				double x = (speed - expectedSpeed) / spreadWidth;
				this.probability = Math.exp(-x*x);
				
			}
		} else {
			this.probability = 0.0;
		}
	}

	@Override
	public double getValue() {
		return probability;
	}

	@Override
	public AccumulatingValue getSample(long t) {

		// Without a path the endpoint nearer in time is chosen, and a tie goes to fromSlot.
		if (path == null || path.size() == 0) {
			

			if(t - startTime > endTime - t) {
				v.setValue(toSlot);
			} else {
				v.setValue(fromSlot);
			}
			
		} else {
			
			if(elapsed > 0.0) {

				// The index is the elapsed fraction times the slot count, capped at the last slot;
				// with 5 slots, halfway gives index 2.
				int sample = Math.min(path.size()-1, (int)(((t - startTime)/elapsed)*path.size()));
				
				if(sample < 0) {
					double x = 2.0;
					x = x + x;
				}
				
				Slot s = path.getSlots()[sample];
				
				v.setValue(s.getID());
			} else {
				v.setValue(fromSlot);
			}
			
		}
		return v;

	}

}
