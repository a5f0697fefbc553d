/*
 * Monitoring state for one HypothesisRouteManager workspace: throughput watches, counters,
 * histograms, pending and processed lists, and two slot arrays of three entries each.
 * initInstanceId must run before resetWatchDogs, since it creates the watches that reset uses. It
 * also collects the watch dogs of the slot finder's options and of the component setup's state
 * into one list. flushPending passes each pending node back to the owner, then empties the queue.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RouteManagerMonitor extends RouteIterationBase implements
		RouteWorkspace {

	public CompactHistogram inputHistogram = new CompactHistogram();

	public CompactHistogram outputHistogram = new CompactHistogram();

	public CompactHistogram filteredHistogram = new CompactHistogram();

	public CompactHistogram scanHistogram = new CompactHistogram();

	OperationsPerSecondWatch inputPerSecond;

	private OperationsPerSecondWatch outputPerSecond;

	WatchDog inputScanCounter;

	private WatchDog outputPointCounter;

	private WatchDog outputFilteredCounter;

     WatchDog routeCounter;

	ObservableTuner childMonitor = null;

	MapPointPathNode[] slots;

	MapPointPathNode[] slotsCopy;

	private List pendingItems;

	private List processedItems;

	ObservableWatchDog scanMonitor;

	final HypothesisRouteManager owner;

	public RouteManagerMonitor(HypothesisRouteManager owner,
			ComponentSetup toUpdate, int maxTargets) {
		super();
		pendingItems = new LinkedList();
		processedItems = new LinkedList();
		this.owner = owner;
		// Both sub-monitors come from collaborators and must be non-null, or initInstanceId and
		// resetWatchDogs throw NullPointerException.
		childMonitor = toUpdate.getState();
		scanMonitor = owner.slotFinder.getOptions();
		slots = new MapPointPathNode[3];
		slotsCopy = new MapPointPathNode[3];
	}

	public void flushPending() {
		for (Iterator i = pendingItems.iterator(); i.hasNext();) {
			MapPointPathNode state = (MapPointPathNode) i
					.next();
			// Each pending node goes back to the owner along with this monitor as context.
			owner.finishBatch(this, state);
		}
		// The list is cleared after the loop so the iterator stays valid; finishBatch must not add
		// to pendingItems during the loop, or the LinkedList iterator throws
		// ConcurrentModificationException.
		pendingItems.clear();
	}

	public void initInstanceId(String instanceId) {
		super.initInstanceId(instanceId);

		// The instance id is added to every watch name so that each instance has distinct names;
		// the numeric arguments are the same for all six watches.
		inputPerSecond = new OperationsPerSecondWatch(
				"rm.inputpersec" + instanceId, 0, 1000, 1000, 2000);
		outputPerSecond = new OperationsPerSecondWatch(
				"rm.outputpersec" + instanceId, 0, 1000, 1000, 2000);
		this.inputScanCounter = new WatchDog("visible-rm.inputscancounter"
				+ instanceId, 0, 1000, 1000, 2000);
		this.outputPointCounter = new WatchDog(
				"visible-rm.outputpointcounter" + instanceId, 0, 1000, 1000,
				2000);
		this.outputFilteredCounter = new WatchDog(
				"visible-rm.outputfilteredpointcounter" + instanceId, 0, 1000,
				1000, 2000);
		this.routeCounter = new WatchDog(
				"calculateRouteCounter" + instanceId, 0, 1000,
				1000, 2000);
		
		// Only these six own watches are collected here, and the sub-monitors' watch dogs are
		// added after them.
		getWatchDogs().addAll(
				Arrays.asList(new WatchDog[] { inputPerSecond,
						outputPerSecond, inputScanCounter, outputPointCounter,
						outputFilteredCounter, routeCounter }));

		// Each sub-monitor gets the same instance id before its watch dogs are gathered.
		scanMonitor.initInstanceId(instanceId);
		getWatchDogs().addAll(scanMonitor.getWatchDogs());

		childMonitor.initInstanceId(instanceId);
		getWatchDogs().addAll(childMonitor.getWatchDogs());
	}

	public ObservableTuner getRouteNetwork() {
		return childMonitor;
	}
	public void resetWatchDogs() {
		super.resetWatchDogs();
		// Throughput watches are reset through resetOperations and counters by setting them to
		// zero, and then each sub-monitor resets itself.
		inputPerSecond.resetOperations();
		outputPerSecond.resetOperations();
		inputScanCounter.setValue(0);
		outputPointCounter.setValue(0);
		outputFilteredCounter.setValue(0);
		scanMonitor.resetWatchDogs();
		childMonitor.resetWatchDogs();
	}

	public void clearSlots() {
		// Both arrays are cleared together so slotsCopy stays in step with slots.
		for (int i = 0; i < 3; i++) {
			slots[i] = null;
			slotsCopy[i] = null;
		}
	}

}
