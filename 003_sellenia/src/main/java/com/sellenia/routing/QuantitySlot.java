/*
 * Holds one slot's observations as ObservationGroup objects keyed by group id and created on first
 * use. The accept methods fetch a new group's members from the QuantityService; insert creates
 * groups without a member list. Every public method is synchronized on the slot, so a slot can be
 * shared between threads, and the index-based methods (getGroup, countAt, limitAt) follow the
 * HashMap's iteration order.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.service.QuantityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuantitySlot implements SlotQuantityModel {
	
	private final int slotId;
	private Map entries = new HashMap();
	/**
	 * Running sum built up by decay, separate from the group weights that getTotalWeight reads.
	 */
	private double total = 0;
	private final QuantityService qs;
	
	public QuantitySlot(int slotId, QuantityService qs){
		this.slotId = slotId;
		this.qs = qs;
	}
	
	@Override
	public synchronized boolean accept(int quantityId, int groupId, float measuredValue, double expectedValue) {
		ObservationGroup group = (ObservationGroup)entries.get(groupId);
		if(group == null){

			int [] groupMembers = qs.getQuantityGroupMembers(groupId);
			List groupMemberList = new ArrayList();
			for (int i = 0; i < groupMembers.length; i++) {
				groupMemberList.add(Integer.valueOf(groupMembers[i]));
			}
			group = new ObservationGroup(groupId,groupMemberList);
			entries.put(groupId, group);
		}
		if (group.updateEntry(quantityId, measuredValue, expectedValue)) {
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public synchronized boolean accept(WeightedStatistics data, int groupId, double expectedValue) {
		ObservationGroup group = (ObservationGroup)entries.get(groupId);
		if(group == null){
			int [] groupMembers = qs.getQuantityGroupMembers(groupId);
			List groupMemberList = new ArrayList();
			for (int i = 0; i < groupMembers.length; i++) {
				groupMemberList.add(Integer.valueOf(groupMembers[i]));
			}
			group = new ObservationGroup(groupId, groupMemberList);
			entries.put(groupId, group);
		}
		if(group.updateEntryWith(data, expectedValue)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public synchronized void mergeFrom(SlotQuantityModel sm1, double threshold) {
		for (int i = 0; i < groupCount(); i++) {
			ObservationGroup group = getGroup(i);
			ObservationGroup group1 = sm1.findGroup(group.getGroupId());
			if (group1 == null) {
				group.addToAll(threshold);
			} else {
				group.mergeFrom(group1, threshold);
			}
		}
	}

	@Override
	public synchronized ObservationGroup findGroup(int idx) {
		return (ObservationGroup)entries.get(idx);
	}

	@Override
	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Slot #" + slotId + ":");
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			buf.append(' ');
			buf.append(((ObservationGroup)iterator.next()).toString());
		}
		return buf.toString();
	}

	@Override
	public synchronized WeightedStatistics compute(int quantityId, int[] t) {
		ObservationGroup group = findGroup(t[quantityId]);
		return (group != null) ? group.findEntry(quantityId) : null; 
	}

	@Override
	public synchronized double getTotalWeight() {
		double total = 0;
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			ObservationGroup tableEntry = (ObservationGroup)iterator.next();
			total = Math.max(total, tableEntry.maxEntryValue());
		}
		return total;
	}

	@Override
	public synchronized ObservationGroup getGroup(int i) {
		List aSet = new ArrayList(entries.keySet());
		return (ObservationGroup)entries.get(aSet.get(i));
	}

	@Override
	public synchronized int groupCount() {
		return entries.size();
	}

	@Override
	public synchronized void clear() {
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			ObservationGroup tableEntry = (ObservationGroup)iterator.next();
			tableEntry.finalizeEntries();
		}
	}

	@Override
	public synchronized int countAt(int index) {
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			ObservationGroup tableEntry = (ObservationGroup)iterator.next();
			tableEntry.setSortKey(index++);
		}
		return index;
	}

	@Override
	public synchronized int limitAt(int index) {
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			ObservationGroup tableEntry = (ObservationGroup)iterator.next();
			index = tableEntry.assignIndices(index);
		}
		return index;
	}

	@Override
	public synchronized void filter(MatchFilter matchFilter) {
		// Groups are visited only when the filter accepts the slot as a whole.
		if(matchFilter.matches(this)){
			for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
				ObservationGroup tableEntry = (ObservationGroup)iterator.next();
				tableEntry.visit(matchFilter);
			}
		}
	}

	@Override
	public synchronized void decay(double pointDeviation) {
		total+=pointDeviation;
	}

	@Override
	public synchronized double getTotal() {
		return total;
	}

	@Override
	public synchronized void insert(int assignmentId, int groupId, int ignored) {
		ObservationGroup group = (ObservationGroup)entries.get(groupId);
		if (group == null) {
			group = new ObservationGroup(groupId);
			entries.put(groupId, group);
		}
		group.insertEntry(assignmentId);
	}

	@Override
	public synchronized void remove(int assignmentId, int groupId, int ignored) {
		ObservationGroup group = (ObservationGroup)entries.get(groupId);
		if(group != null){
			group.removeEntry(assignmentId);
		}
	}

}
