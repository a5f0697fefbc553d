/*
 * Gathers one round of positioning work keyed by each state's target object ID. Measurement
 * updates, estimate requests and analyzers all land in a per-target TargetRequestContainer found
 * or created through findOrCreateState. Containers live in a pool that reset rewinds rather than
 * discards, so stateByTarget and usedCount must stay in step with it. A single Marker sized by
 * capacity is reused on every update to flag which quantity numbers apply. Estimates are kept both
 * in request order and by request id until reset.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.estimate.PositionEstimate;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.system.PositioningRequest;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.system.QuantityMeasurementsHandler;
import com.sellenia.positioning.target.MeasurementDeviceID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects update, estimate and analysis requests per target. TargetRequestContainer objects are pooled
 * across resets, so only the first usedCount entries of states are live.
 */
public class PositioningRequestBatch implements PositioningRequest {
    /**
     * Maps a target object ID to its live container; reset clears it while the containers
     * themselves stay pooled.
     */
    private HashMap stateByTarget = new HashMap();
    ArrayList states = new ArrayList();
    int usedCount = 0;
    /**
     * Estimates in the order they were requested; a request with a null id appears only here.
     */
    private LinkedList estimates = new LinkedList();
    private HashMap estimatesByObject = new HashMap();

    final int capacity;
    private Marker marker;
    private final PositionEstimateParameters defaultParameters = new PositionEstimateParameters();
    static final PositionHypothesis[] EMPTY_HYPOTHESES = new PositionHypothesis[0];

    /**
     * capacity bounds the quantity numbers the shared marker can flag; numbers outside 0 to
     * capacity−1 are dropped.
     */
    public PositioningRequestBatch(int capacity) {
        this.capacity = capacity;
        marker = new Marker(capacity);
    }

    public void reset() {
        stateByTarget.clear();
        estimates.clear();
        estimatesByObject.clear();

        // Only live containers are reset; entries past usedCount were already reset by an earlier
        // call.
        for (int i = 0; i < usedCount; i++ ) {
            TargetRequestContainer tag = (TargetRequestContainer)states.get(i);
            tag.reset();
        }
        usedCount = 0;
    }

    public boolean isEmpty() {
        return usedCount == 0;
    }

    public Iterator getStateIterator() {
        return new DataIterator(this);
    }


    public boolean addUpdateRequest(PositioningState state, MeasurementDeviceID measuringDeviceID,
                                    QuantityMeasurements quantityMeasurements, QuantityIDSet quantityIDSet) {
        // A null id set means every quantity applies, which the three-argument overload handles.
        if (quantityIDSet == null) {
            return addUpdateRequest(state, measuringDeviceID, quantityMeasurements);
        }
        // Empty measurements are accepted without creating a container for the target.
        if (quantityMeasurements.getMeasurementCount() <= 0) {
            return true;
        }
        marker.clear();
        // E.g. capacity 8 and ids {2, 9, −1} mark only 2.
        for (int i = 0; i < quantityIDSet.size(); i++) {
            int qidNumber = quantityIDSet.get(i);
            if (qidNumber < 0 || qidNumber >= capacity) {
                continue;
            }
            marker.setMark(qidNumber);
        }
        TargetRequestContainer tag = findOrCreateState(state);
        tag.addMeasurement(measuringDeviceID, quantityMeasurements, marker);
        return true;
    }

    public boolean addUpdateRequest(PositioningState state, MeasurementDeviceID measuringDeviceID,
                                    QuantityMeasurements quantityMeasurements) {
        // Here the marker flags every quantity before the count check, unlike the filtered
        // overload.
        marker.clear();
        marker.markAll();

        if (quantityMeasurements.getMeasurementCount() <= 0)
            return true;

        TargetRequestContainer tag = findOrCreateState(state);
        tag.addMeasurement(measuringDeviceID, quantityMeasurements, marker);
        return true;
    }

    public void forEachQuantityMeasurements(PositioningState state, QuantityMeasurementsHandler handler) {
        // Looking up an unseen target here also claims a pool slot, so it grows size().
        TargetRequestContainer tag = findOrCreateState(state);
        for (int i = 0; i < tag.measurementIndex; i++) {
            MeasurementUpdate update = tag.getMeasurementUpdate(i);
            handler.handle(update.measurements);
        }
    }

    public boolean addEstimateRequest(Object requestId, PositioningState state, PositionEstimateParameters params) {
        // A null params falls back to one default object owned by the batch and shared by all such
        // requests.
        if (params == null) {
            params = defaultParameters;
        }
        PositionEstimateImpl estimate = findOrCreateState(state).newEstimate(requestId, params);
        estimates.add(estimate);
        // A repeated id replaces the map entry, yet both estimates stay in the list.
        if (requestId != null) {
            estimatesByObject.put(requestId, estimate);
        }
        return true;
    }

    public boolean addAnalysisRequest(PositioningState state, PositioningStateAnalyzer analyzer) {
        findOrCreateState(state).addAnalyzer(analyzer);
        return true;
    }

    TargetRequestContainer findOrCreateState(PositioningState state) {
        TargetRequestContainer result = (TargetRequestContainer)stateByTarget.get(state.getTargetObjectID());
        if (result == null) {
            // A pooled container is reused before a new one is allocated, so after a reset the
            // same objects are handed out again in order.
            if (usedCount < states.size()) {
                result = (TargetRequestContainer)states.get(usedCount++);
                result.setState(state);
            } else {
                result = new TargetRequestContainer(this, state);
                states.add(result);
                usedCount++;
            }
            stateByTarget.put(state.getTargetObjectID(), result);
        }
        return result;
    }

    public List getPositionEstimates() {
        return estimates;
    }

    public PositionEstimate getPositionEstimate(Object requestId) {
        return (PositionEstimateImpl)estimatesByObject.get(requestId);
    }

    public int size() {
        return usedCount;
    }

    /**
     * Indexes the whole pool; only indices below size() are live for this round.
     */
    public TargetRequestContainer getState(int index) {
        return (TargetRequestContainer)states.get(index);
    }

    @Override
    public String toString() {
        return "Request tagCount:" + usedCount;
    }
}
