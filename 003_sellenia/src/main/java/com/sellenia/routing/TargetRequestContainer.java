/*
 * Collects the measurement updates and position estimates for one target's positioning state, plus
 * its analyzers. Both lists act as pools that only grow: an index counts the entries in use, and
 * additions overwrite pooled objects before allocating new ones. Resets clear the used entries and
 * rewind the index, so objects live across rounds.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.target.MeasurementDeviceID;

import java.util.ArrayList;
import java.util.Iterator;

public class TargetRequestContainer {
	PositioningState state;
	ArrayList measurementUpdates;
	ArrayList estimates;
	final PositioningRequestBatch context;
	int measurementIndex;
	int estimateIndex;
	ArrayList analyzers;

	TargetRequestContainer(PositioningRequestBatch context, PositioningState state) {
		this.context = context;
		measurementUpdates = new ArrayList();
		estimates = new ArrayList();
		analyzers = new ArrayList();
		measurementIndex = 0;
		estimateIndex = 0;
		setState(state);
	}

	/**
	 * Rewinds both counts without clearing the pooled objects; later additions overwrite them
	 * through update.
	 */
	public void setState(PositioningState state) {
		this.state = state;
		measurementIndex = 0;
		estimateIndex = 0;
	}

	// Pooled updates are reused before new ones are allocated.
	public void addMeasurement(MeasurementDeviceID receiverID, QuantityMeasurements measurements, Marker annotation) {
		MeasurementUpdate update;
		if (measurementIndex < measurementUpdates.size()) {
			update = (MeasurementUpdate) measurementUpdates.get(measurementIndex);
			update.update(receiverID, measurements, annotation);
		} else {
			update = new MeasurementUpdate(context, receiverID, measurements, annotation);
			measurementUpdates.add(update);
		}
		++measurementIndex;
	}

	/**
	 * Reads the target id from the current state, so a state must be set.
	 */
	public PositionEstimateImpl newEstimate(Object algorithm, PositionEstimateParameters parameters) {
		PositionEstimateImpl estimate;
		if (estimateIndex < estimates.size()) {
			estimate = (PositionEstimateImpl) estimates.get(estimateIndex);
			estimate.update(algorithm, state.getTargetObjectID(), parameters);
		} else {
			estimate = new PositionEstimateImpl(context, algorithm, state.getTargetObjectID(), parameters);
			estimates.add(estimate);
		}
		++estimateIndex;
		return estimate;
	}

	public PositioningState getState() {
		return state;
	}

	public int getMeasurementCount() {
		return measurementIndex;
	}

	/**
	 * Callers should keep index below getMeasurementCount; entries past it are leftovers from
	 * earlier rounds. The same holds for getEstimate.
	 */
	public MeasurementUpdate getMeasurementUpdate(int index) {
		return (MeasurementUpdate) measurementUpdates.get(index);
	}

	public void reset() {
		resetMeasurements();
		resetEstimates();
		analyzers.clear();
	}

	public void resetMeasurements() {
		for (int i = 0; i < measurementIndex; ++i) {
			((MeasurementUpdate) measurementUpdates.get(i)).clear();
		}
		measurementIndex = 0;
	}

	public void resetEstimates() {
		for (int i = 0; i < estimateIndex; ++i) {
			((PositionEstimateImpl) estimates.get(i)).clear();
		}
		estimateIndex = 0;
	}

	public int getEstimateCount() {
		return estimateIndex;
	}

	public PositionEstimateImpl getEstimate(int index) {
		return (PositionEstimateImpl) estimates.get(index);

	}

	public Iterator measurementIterator() {
		// The iterator reads this container, so its contents should not be reset during iteration.
		return new SlotEntryIterator(this);
	}

	public Iterator estimateIterator() {
		return new EstimateParametersIterator(this);
	}

	public void addAnalyzer(PositioningStateAnalyzer analyzer) {
		analyzers.add(analyzer);
	}
}
