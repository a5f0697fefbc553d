/*
 * Stores a private copy of a SlotDistanceNode path with a rate for ObservableTuner callers.
 * setPath copies a chain into nodes reused from the previous copy first, then acquired from the
 * owning SlotPathNodeCache, and returns surplus old nodes to it. workspaceNodeWatch moves up one
 * per acquire and down one per release. setListener needs a stored copy, and initInstanceId must
 * run before resetWatchDogs.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;

import java.util.Arrays;
import java.util.List;

public class OperationCounter implements ObservableTuner {
	SlotDistanceNode head;
	protected RouteStore target;
	/**
	 * Head of the stored copy, not a separate free list; allocNode takes old nodes from its front
	 * during setPath.
	 */
	private SlotDistanceNode free;
	private double rate;
	private int size;
	protected WatchDog watchDog;
	private List watchDogs;
	private double value;
	
	
	final SlotPathNodeCache owner;

	public OperationCounter(final SlotPathNodeCache owner, RouteStore history,
			double initialValue) {
		this.owner = owner;
		this.free = null;
		this.size = 0;
		this.target = history;
		this.value = initialValue;
	}

	@Override
	public void setThreshold(double value) {
		// NaN is ignored, leaving both the RouteStore threshold and the stored weight unchanged.
		if (!Double.isNaN(value)) {
			target.setThreshold(value);
			this.value = value;
		}		
	}
	
	@Override
	public double getWeight() {
		return value;
	}
	
	public void reset() {
		this.rate = -1.0d;
	}

	/**
	 * A null path changes nothing. Example: with a stored copy of five nodes, a new three-node
	 * path reuses three old nodes, releases two and sets size to 3. With a two-node stored copy,
	 * the third node is acquired instead.
	 */
	public void setPath(SlotDistanceNode path, double rate) {
		if (path == null)
			return;
		this.size = 1;
		this.rate = rate;
		
		SlotDistanceNode head = allocNode();
		SlotDistanceNode tail = head, thisNode;
		while (path.next != null) {
			thisNode = allocNode();
			tail.next = thisNode;
			tail.slot = path.slot;
			tail.distance = path.distance;
			tail = thisNode;
			size++;
			path = path.next;
		}
		tail.next = null;
		// copy the last node
		tail.slot = path.slot;
		tail.distance = path.distance;
		// free the rest of the old path
		if (this.free != null) {
			thisNode = this.free;
			while (thisNode.next != null) {
				SlotDistanceNode next = thisNode.next;
				owner.workspaceNodeWatch.updateValue(-1);
				owner.releaseBuffer(thisNode);
				thisNode = next;
			}
			owner.workspaceNodeWatch.updateValue(-1);
			owner.releaseBuffer(thisNode);
		}
		this.free = head;
	}

	private SlotDistanceNode allocNode() {
		SlotDistanceNode node;
		if (free != null) {
			node = free;
			free = node.next;
			node.reset();
		} else {
			owner.workspaceNodeWatch.updateValue(1);
			node = owner.acquireBuffer();
		}
		return node;
	}

	@Override
	public void setListener(SlotPairVisitor listener) {
		int position = 0;
		SlotDistanceNode tail;
		for (tail = free; tail.next != null; tail = tail.next) {
			listener.visit(position, tail.slot, tail.next.slot, tail.distance);
			position++;
		}
		listener.visit(position, tail.slot, null, tail.distance);
	}

	@Override
	public boolean isEnabled() {
		return free != null && rate >= 0.0d;
	}

	@Override
	public double getThreshold() {
		return rate;
	}

	@Override
	public int getLimit() {
		return size;
	}

	@Override
	public List getWatchDogs() {
		return watchDogs;
	}

	@Override
	public void initInstanceId(String instanceId) {
		watchDog = new WatchDog("spoperationcounter" + instanceId, 0, 1000,
				1000, 2000);
		watchDogs = Arrays.asList(new WatchDog[] { watchDog });
	}
	
	@Override
	public void resetWatchDogs() {
		watchDog.setValue(0);
	}
}
