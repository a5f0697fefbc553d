package com.sellenia.routing;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Zone query state of a MapPointLocator: the most recently found zones, tried first by the next
 * query, and the quality and validity of the last query.
 */
public class EstimateState implements EstimateSource {
	private final int maxSize;
	private final LinkedList candidates = new LinkedList();
	private double quality = Double.NaN;
	private boolean valid = false;

	public EstimateState(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Moves the zone to the front of the candidates, dropping the oldest beyond maxSize.
	 */
	public void addCandidate(SlotInfo zone) {
		candidates.remove(zone);
		candidates.addFirst(zone);
		if (candidates.size() > maxSize) {
			candidates.removeLast();
		}
	}

	public Iterator getCandidates() {
		return candidates.iterator();
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@Override
	public double getQuality() {
		return quality;
	}

	@Override
	public boolean isValid() {
		return valid;
	}
}
