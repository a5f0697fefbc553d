package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;
import com.sellenia.monitor.WatchDogObservable;
import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorOperation;
import com.sellenia.positioning.derivative.dveroute.facade.TargetMonitorWorkspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Doubly linked FIFO of MonitorNode. head is the oldest node and tail the newest. getNext points
 * from a node toward the head and getParent toward the tail, so walking from head follows
 * getParent.
 */
class TaskQueue implements WatchDogObservable, TargetMonitorWorkspace {
	private MonitorNode head = null;

	private MonitorNode tail = null;

	private List watchDogs = new ArrayList();;

	/** Accounting */
	WatchDog inputWatchDog;
	private WatchDog queueSizeWatchDog;
	private WatchDog flaggedOpWatchDog;
	/**
	 * Time passed to isExpired by runOperations; this class reads it but never sets it.
	 */
	public long lastUpdate;

	/** @see com.sellenia.monitor.WatchDogObservable#getWatchDogs() */
	@Override
	public List getWatchDogs() {
		return watchDogs;
	}

	/** @see com.sellenia.monitor.WatchDogObservable#initInstanceId(String) */
	@Override
	public void initInstanceId( String instanceId) {
		// init the accounting
		inputWatchDog = new WatchDog( "rtm.input" + instanceId, 0, 1000, 1000, 2000);
		queueSizeWatchDog = new WatchDog( "rtm.queuesize" + instanceId, 0, 1000, 1000, 2000);
		flaggedOpWatchDog = new WatchDog( "rtm.flaggedopcount" + instanceId, 0, 1000, 1000, 2000);
		// Each call appends three more watch dogs to the same list.
		getWatchDogs().addAll( Arrays.asList( new WatchDog[]{inputWatchDog, queueSizeWatchDog, flaggedOpWatchDog}));
	}


	/*________________________________ TargetMonitorWorkspace Methods */

	/** @see TargetMonitorWorkspace#resetWatchDogs() */
	@Override
	public void resetWatchDogs() {
		// Needs initInstanceId to have run first, because the watch dog fields are null until
		// then. enqueue, remove and runOperations have the same precondition.
		inputWatchDog.setValue( 0);
		queueSizeWatchDog.setValue( 0);
		flaggedOpWatchDog.setValue( 0);
	}

	/**
	 * Enqueue a node into the tail of the queue. If the queue is empty the node
	 * becomes both head and tail, otherwise it is linked behind the current tail.
	 * 
	 * @param node
	 *          : a node entered into tail of queue, if a node is NULL return
	 */
	public void enqueue( MonitorNode node) {
		// if a node is Null return immediately
		if ( node == null) return;
		// Counts every non-null enqueue; remove undoes it with a matching decrement.
		queueSizeWatchDog.updateValue( 1);
		// check if the queue is EMPTY
		if ( ( head == null) && ( tail == null)) {
			// the queue is EMPTY as head and tail are null
			// make a head node
			head = node;
			// make a tail node 
			tail = node;
			// reset the parent and next of a node
			node.unlink();
		} else {

			// make a parent of a tail equals to the node newly enqueued
			tail.setParent( node);
			// make a next of the new node the previous tail node
			node.setNext( tail);
			// the new tail has no parent
			node.setParent( ( MonitorNode) null);
			// the new node is the tail of the queue
			tail = node;
		}
	}

	/**
	 * Remove the given node from this queue and relink its neighbours.
	 * 
	 * @param node
	 *          : a node to remove, if a node is NULL or the queue is EMPTY
	 *          return
	 */
	public void remove( MonitorNode node) {
		// if a node is Null or the current queue is EMPTY return immediately
		if (( node == null) || ( ( head == null) && ( tail == null)))
			// denote the current node is null or the current QUEUE is EMPTY return
			return;
		queueSizeWatchDog.updateValue( -1);
		// Only a single-node queue has head == tail, so removing that node empties both ends.
		if ( ( node == head) && ( head == tail)) {
			// the queue has only one node inside
			// single head and single tail, so the node is head
			// remove the node from this queue
			head = null;
			tail = null;
			// reset the node parent and next
			node.unlink();
		} else {
			// a queue has multi nodes inside QUEUE
			// copy current parent & next node
			MonitorNode egress = node.getNext();
			MonitorNode ingress = node.getParent();
			if ( egress != null) {
				// bind the next node to the parent node
				egress.setParent( ingress);
			}
			if ( ingress != null) {
				// bind the parent node to the next node
				ingress.setNext( egress);
			}
			// move the head pointer if it is the current node to remove
			if ( node == head) {
				// Removing the head makes the next newer node the head.
				head = node.getParent();
			}
			// move the tail pointer if it is the current node to remove
			else if ( node == tail) {
				// Removing the tail makes the next older node the tail.
				tail = node.getNext();
			}
			// reset the node parent and next
			node.unlink();
		}
	}

	/**
	 * Apply the TargetMonitorOperation to the expired nodes from the head of the
	 * queue, stopping at the first node that has not expired.
	 * 
	 * @param function
	 *          use to perform the current action
	 */
	public void runOperations( TargetMonitorOperation function) {
		// Stops at the first unexpired node, so nodes are expected to expire in enqueue order.
		// Expired nodes behind it wait for a later call.
		for ( MonitorNode node = head; node != null;) {
			boolean expired = node.isExpired( lastUpdate);
			// save the parent before the node is unlinked
			MonitorNode ingress = node.getParent();
			if ( !expired)
				// the node hasn't expired, stop processing
				return;
			// The node is out of the queue before perform runs on it.
			remove( node);
			node.perform( function);
			node.clear();
			// count one processed operation
			flaggedOpWatchDog.updateValue( 1);
			// continue with the saved parent
			node = ingress;
		}

	}

}
