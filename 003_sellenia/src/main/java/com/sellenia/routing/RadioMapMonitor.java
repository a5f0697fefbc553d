/*
 * Per-instance working state for a route manager: histograms, rate and counter watchdogs, two
 * fixed-size slot-node arrays and a queue of nodes awaiting transition handling. initInstanceId
 * must run before resetWatchDogs, because it creates the watches and registers them, together with
 * the sub-model's, in the inherited watchdog list. flushPending hands each queued node back to the
 * owning ViterbiRouteManager.
 */
package com.sellenia.routing;

import com.sellenia.math.CompactHistogram;
import com.sellenia.math.util.DoubleLookup;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RadioMapMonitor extends RouteIterationBase implements RouteWorkspace {

	public CompactHistogram scanHistogram = new CompactHistogram();
	public CompactHistogram pointHistogram = new CompactHistogram();
	public CompactHistogram filteredHistogram = new CompactHistogram();
	public CompactHistogram distanceHistogram = new CompactHistogram();
	public CompactHistogram rssiHistogram = new CompactHistogram();
	public CompactHistogram sampleHistogram = new CompactHistogram();
	public CompactHistogram countHistogram = new CompactHistogram();
	public CompactHistogram errorHistogram = new CompactHistogram();
	public CompactHistogram weightHistogram = new CompactHistogram();

	OperationsPerSecondWatch inputPerSecWatch;
	private OperationsPerSecondWatch outputPerSecWatch;

	WatchDog inputScanWatch;
	private WatchDog outputPointWatch;
	private WatchDog filteredPointWatch;
	private ObservableTuner subModel = null;

	/**
	 * Both arrays and the lookup get the constructor's size; clearSlots nulls each entry in place
	 * rather than reallocating.
	 */
	SlotPathNode[] slotsA;
	SlotPathNode[] slotsB;

	private int size;

	private List pendingEntries = new LinkedList();
	private List processedEntries = new LinkedList();

	DoubleLookup lookup;
	final ViterbiRouteManager owner;

	public RadioMapMonitor(ViterbiRouteManager owner,
			ComponentSetup setup, int size) {
		this.owner = owner;
		this.size = size;
		subModel = setup.getState();
		slotsA = new SlotPathNode[size];
		slotsB = new SlotPathNode[size];
		lookup = new DoubleLookup(size);
	}

	public void flushPending() {
		for (Iterator i = pendingEntries.iterator(); i.hasNext();) {
			SlotPathNode node = (SlotPathNode) i.next();
			// The manager is given this workspace together with the node.
			owner.applyTransitionState(this, node);
		}
		// Cleared only after the loop, so the list is not modified while it is being iterated.
		pendingEntries.clear();
	}

	@Override
	public void initInstanceId(String instanceId) {
		super.initInstanceId(instanceId);
		inputPerSecWatch = new OperationsPerSecondWatch("rm.inputpersec"
				+ instanceId, 0, 1000, 1000, 2000);
		outputPerSecWatch = new OperationsPerSecondWatch("rm.outputpersec"
				+ instanceId, 0, 1000, 1000, 2000);

		inputScanWatch = new WatchDog("visible-rm.inputscancounter" + instanceId,
				0, 1000, 1000, 2000);
		outputPointWatch = new WatchDog("visible-rm.outputpointcounter"
				+ instanceId, 0, 1000, 1000, 2000);
		filteredPointWatch = new WatchDog(
				"visible-rm.outputfilteredpointcounter" + instanceId, 0, 1000,
				1000, 2000);

		// The two OperationsPerSecondWatch objects go into a WatchDog array, so they are WatchDog
		// subtypes and share the inherited list with the three counters.
		getWatchDogs().addAll(
				Arrays.asList(new WatchDog[] { inputPerSecWatch,
						outputPerSecWatch, inputScanWatch, outputPointWatch,
						filteredPointWatch }));

		// The sub-model gets the same instance id, and its own watchdogs are appended after this
		// monitor's five.
		subModel.initInstanceId(instanceId);
		getWatchDogs().addAll(subModel.getWatchDogs());
	}

	@Override
	public void resetWatchDogs() {
		super.resetWatchDogs();
		inputPerSecWatch.resetOperations();
		outputPerSecWatch.resetOperations();
		// Counters are zeroed with setValue while the rate watches use resetOperations; the
		// sub-model is reset last.
		inputScanWatch.setValue(0);
		outputPointWatch.setValue(0);
		filteredPointWatch.setValue(0);
		subModel.resetWatchDogs();
	}

	@Override
	public ObservableTuner getRouteNetwork() {
		return subModel;
	}

	public void clearSlots() {
		for (int i = 0; i < size; i++) {
			slotsA[i] = null;
			slotsB[i] = null;
		}
	}
}
