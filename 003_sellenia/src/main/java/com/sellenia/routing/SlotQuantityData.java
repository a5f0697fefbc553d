package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Per-slot data grouped by quantity
 */
public class SlotQuantityData implements SlotQuantityModel {

	int slotIndex;
	ObservationGroup [] quantities;
	double accumulatedWeight = 0;

	/**
	 * Starts with no groups; addSample creates them when the first sample arrives.
	 */
	SlotQuantityData(int id) {
		slotIndex = id;
		quantities = new ObservationGroup[0];
	}

	public SlotQuantityData(int id, QuantityID[] enabledIds, int[] quantityToGroupIds) {
		slotIndex = id;
		// TreeMap keeps groups in ascending group id, e.g. ids 2, 5, 7 in groups 1, 0, 1 give
		// group 0 {5} and group 1 {2, 7}.
		Map groupsFound = new TreeMap();
		for (int i = 0; i < enabledIds.length; i++) {
			int qid = enabledIds[i].getIdNumber();
			// quantityToGroupIds is indexed by quantity id number and must cover every enabled id.
			int groupId = quantityToGroupIds[qid];
			List quantitiesInGroup = (List) groupsFound.get(groupId);
			if (quantitiesInGroup == null) {
				quantitiesInGroup = new LinkedList();
				groupsFound.put(groupId, quantitiesInGroup);
			}
			quantitiesInGroup.add(qid);
		}
		quantities = new ObservationGroup[groupsFound.size()];
		int offset = 0;
		for (Iterator quantityIds = groupsFound.entrySet().iterator(); quantityIds.hasNext();) {
			Map.Entry thisGroup = (Map.Entry) quantityIds.next();
			quantities[offset++] = new ObservationGroup(
				((Integer) thisGroup.getKey()).intValue(),
				(List) thisGroup.getValue());
		}
	}

	/**
	 * Copies the quantity groups of the given model.
	 */
	public void copyFrom(SlotQuantityModel source) {
		// Replaces the current groups with one per source group, in source order.
		quantities = new ObservationGroup[source.groupCount()];
		for (int i=0; i<quantities.length; ++i) {
			quantities[i] = new ObservationGroup(source.getGroup(i).groupId);
			quantities[i].copyFrom(source.getGroup(i));
		}
	}

	/** 
	 * Finds the group and adds a value.
	 * @return true if a quantity matching the group is found.
	 */
	@Override
	public boolean accept(int accId, int groupId, float value, double weight) {
		// The first group with this id wins; false if none matches or the update refuses.
		for (int i=0; i<quantities.length; ++i) {
			if (quantities[i].groupId == groupId) {
				return quantities[i].updateEntry(accId, value, weight) ? true : false;
			}
		}
		return false;
	}

	/** 
	 * Finds the group and adds a value.
	 * @return true if a quantity matching the group is found.
	 */
	@Override
	public boolean accept(WeightedStatistics e, int groupId, double weight) {
		for (int i=0; i<quantities.length; ++i) {
			if (quantities[i].groupId == groupId) {
				return quantities[i].updateEntryWith(e, weight) ? true : false;
			}
		}
		return false;
	}

	/**
	 * Adds weighted values from the second model to this data.
	 * If a group of this model is not found in the second one,
	 * the group is updated with the weight alone.
	 */
	@Override
	public void mergeFrom(SlotQuantityModel second, double weight) {
		ObservationGroup quantity1, quantity2;
		for (int i=0; i<quantities.length; ++i) {
			quantity1 = quantities[i];
			quantity2 = second.findGroup(quantity1.groupId);
			// A group absent from the second model still receives the weight.
			if (quantity2 == null) {
				quantity1.addToAll(weight);
			} else {
				quantity1.mergeFrom(quantity2, weight);
			}
		}
	}

	/**
	 * @return the per-quantity model for the group, or <code>
	 * null</code> if not available.
	 */
	@Override
	public ObservationGroup findGroup(int groupId) {
		for (int i=0; i<quantities.length; ++i) {
			if (quantities[i].groupId==groupId) {
				return quantities[i];
			}
		}
		return null;
	}

	/**
	 * @return a string summary of this object.
	 */
	@Override
	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("Slot #"+slotIndex+":");
		for (int i = 0; i < quantities.length; i++) {
			buffy.append(' ');
			buffy.append(quantities[i].toString());
		}
		return buffy.toString();
	}

	/**
	 * @param acc valid key for the accumulated value this is
	 * based on.
	 * @param quantityGroupKeys must contain the valid group key
	 * for the acc value.
	 * @return the statistics or <code>null</code> if not available.
	 */
	@Override
	public WeightedStatistics compute(int acc, int [] quantityGroupKeys) {
		// quantityGroupKeys is indexed by acc and yields that value's group id.
		ObservationGroup quantityModel = findGroup(quantityGroupKeys[acc]);
		return quantityModel!=null ? quantityModel.findEntry(acc) : null;
	}

	/**
	 * Combines data from several slots into one.
	 * 
	 * @param floorsToCombine data elements to combine
	 * @param combinationWeights weights of the data elements
	 * @param numFloors number of floors to combine
	 * @return new data element of combined values
	 */
	public static SlotQuantityModel combine(SlotQuantityModel [] floorsToCombine,
	double [] combinationWeights, int numFloors) {
		// Sanity check: all floors must have same quantities/keys
		for (int i = 1; i < numFloors; ++i) {
			if (floorsToCombine[i].groupCount() != floorsToCombine[0].groupCount()) {
				System.err.println(
					"Combining data elements requires identical set of quantities!");
				return null;
			}
		}
		// Groups must match position by position, and entries key by key in the same order.
		for (int i=0; i<floorsToCombine[0].groupCount(); ++i) {
			ObservationGroup quantity1 = floorsToCombine[0].getGroup(i);
			for (int f = 1; f < numFloors; ++f) {
				ObservationGroup quantity2 = floorsToCombine[f].getGroup(i);
				if (quantity1.entries.length != quantity2.entries.length) {
					System.err.println(
						"Combining data elements requires identical set of quantities!");
					return null;
				}
				for (int e=0; e<quantity1.entries.length; ++e) {
					if (quantity1.entries[e].getIndex() != quantity2.entries[e].getIndex()) {
						System.err.println(
							"Combining data elements requires identical set of quantities!");
						return null;					
					}
				}
			}
		}
		// Now on to the combining zone.
		SlotQuantityData combinedData = new SlotQuantityData(-1);
		ObservationGroup [] subQuantities = new ObservationGroup[numFloors];
		// Floor 0 supplies the group layout before every floor's values are combined in.
		combinedData.copyFrom(floorsToCombine[0]);
		for (int i=0; i<combinedData.quantities.length; ++i) {
			for (int f = 0; f < numFloors; ++f) {
				subQuantities[f] = floorsToCombine[f].getGroup(i);
			}
			combinedData.quantities[i].combine(subQuantities, combinationWeights);
		}
		return combinedData;
	}

	@Override
	public double getTotalWeight() {
		// Starts at 0, so empty data or only negative maxima yield 0.
		double dataMaximum = 0.0;
		for (int i = 0; i < quantities.length; ++i) {
			dataMaximum = Math.max(dataMaximum, quantities[i].maxEntryValue());
		}
		return dataMaximum;
	}

	/** 
	 * @param index 0..quantityCount-1
	 * @return one of the quantities
	 */
	@Override
	public ObservationGroup getGroup(int index) {
		return quantities[index];
	}

	/**
	 * @return the number of quantities/keys available in this data
	 */
	@Override
	public int groupCount() {
		return quantities.length;
	}

	/**
	 * Finalizes all quantities.
	 */
	@Override
	public void clear() {
		for (int i=0; i<quantities.length; ++i) {
			quantities[i].finalizeEntries();
		}
	}

	/**
	 * @return the next free number after assigning the indexes of
	 * the given offset.
	 * @param offset normally 0
	 */
	@Override
	public int countAt(int offset) {
		// Gives consecutive sort keys, e.g. offset 3 with two groups sets 3 and 4 and returns 5.
		for (int i=0; i<quantities.length; ++i) {
			quantities[i].setSortKey(offset++);
		}
		return offset;
	}

	/**
	 * @return the next free offset in data
	 * @param offset normally 0
	 */
	@Override
	public int limitAt(int offset) {
		for (int i=0; i<quantities.length; ++i) {
			// Each group continues from the offset the previous one returned.
			offset = quantities[i].assignIndices(offset);
		}
		return offset;
	}

	/**
	 * Visits each quantity group with the filter if the filter
	 * matches this data.
	 * @param matchFilter to accept
	 */
	@Override
	public void filter(MatchFilter matchFilter) {
		// Groups are visited only when the filter matches this whole object.
		if (matchFilter.matches(this)) {
			// Filter each quantity
			for (int i=0; i<quantities.length; ++i)
				quantities[i].visit(matchFilter);
		}

	}

	/**
	 * Add to accumulated weight.
	 * @param weight to be added
	 */
	@Override
	public void decay(double weight) {
		accumulatedWeight += weight;
	}

	/**
	 * @return the accumulated weight for this object.
	 */
	@Override
	public double getTotal() {
		return accumulatedWeight;
	}


	/**
	 * Adds a sample to the given group, creating the groups if none exist.
	 */
	@Override
	public void insert(int accumulatedValueId, int qgKey, int groupCount) {
		// Groups 0 to groupCount - 1 are created once; later calls ignore groupCount, and qgKey
		// must be below the group count.
		if (quantities.length == 0) {
			quantities = new ObservationGroup[groupCount];
			for (int i=0; i<groupCount; ++i) {
				quantities[i] = new ObservationGroup(i);
			}
		}
		quantities[qgKey].insertEntry(accumulatedValueId);
	}


	@Override
	public void remove(int accumulatedValueId, int qgKey, int groupCount) {
		// Without groups there is nothing to remove.
		if (quantities.length == 0) {
			return;
		}
		quantities[qgKey].removeEntry(accumulatedValueId);
	}

}
