/*
 * Groups six raw HashMaps and their owning LocationIndex into one value. The constructor stores
 * the given maps as they are. The getters hand back those same instances, so changes made through
 * any getter are seen by every holder of this object.
 */
package com.sellenia.routing;

import java.util.HashMap;

public class ModelData {
	
	private HashMap pointMap;
	private HashMap rateMap;
	private HashMap countMap;
	private HashMap timeMap;
	private HashMap slotMap;
	private HashMap linkMap;
	private LocationIndex owner;

	public ModelData(HashMap pointMap, HashMap rateMap, HashMap countMap, HashMap timeMap,
			HashMap slotMap, HashMap linkMap, LocationIndex owner) {
		super();
		this.pointMap = pointMap;
		this.rateMap = rateMap;
		this.countMap = countMap;
		this.timeMap = timeMap;
		this.slotMap = slotMap;
		this.linkMap = linkMap;
		this.owner = owner;
	}
	
	public HashMap getSlotMap() {
		return slotMap;
	}

	public HashMap getLinkMap() {
		return linkMap;
	}

	public HashMap getPointMap() {
		return pointMap;
	}

	public HashMap getRateMap() {
		return rateMap;
	}

	public HashMap getCountMap() {
		return countMap;
	}

	public HashMap getTimeMap() {
		return timeMap;
	}

	public LocationIndex getOwner() {
		return owner;
	}

}
