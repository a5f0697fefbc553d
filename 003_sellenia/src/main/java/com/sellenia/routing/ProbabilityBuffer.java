/*
 * Keeps a reusable pool of per-sample score tables and slot markers, plus a list of observations
 * for the current round. setCount or loadFrom prepares the first N entries and empties the
 * observation list, growing the pool when N reaches its length. Existing table and marker objects
 * are kept, not recreated. setRatio only forwards a weight to the updater.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;

import java.util.ArrayList;

class ProbabilityBuffer implements ValueSetter {
    /**
     * Holds the slot count given to the constructor; it sizes every table and marker created later
     * during growth.
     */
    protected int markerSize;
    private int stateCount;
    int size = 0;
    int activeCount;
    SlotScoreTable[] slotValues;
    Marker[] slotMarkers;
    Weighted updater;
    ArrayList observations = new ArrayList();

    public ProbabilityBuffer(int stateCount, int maxSamples, int slotCount,
            Weighted updater) {
        this.stateCount = stateCount;
        this.markerSize = slotCount;
        this.updater = updater;
        slotValues = new SlotScoreTable[maxSamples];
        slotMarkers = new Marker[maxSamples];
        for (int i = 0; i < maxSamples; i++) {
            slotValues[i] = new SlotScoreTable(stateCount, slotCount);
            slotMarkers[i] = new Marker(slotCount);
        }
    }

    /**
     * Only the first count entries are reset and cleared; entries beyond that keep whatever they
     * held.
     */
    public void setCount(int count) {
        this.activeCount = count;
        ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            slotValues[i].reset(null);
            slotMarkers[i].clear();
        }
        observations.clear();
    }

    /**
     * Like setCount, but each table is seeded with the matching item from the source instead of
     * null.
     */
    public void loadFrom(IndexedItems from) {
        int fromCount = from.getCount();
        this.activeCount = fromCount;
        ensureCapacity(fromCount);
        for (int i = 0; i < fromCount; i++) {
            slotValues[i].reset(from.getItem(i));
            slotMarkers[i].clear();
        }
        observations.clear();
    }

    /**
     * Returns early when capacity is below the current length. Otherwise new arrays of exactly
     * that capacity are built, keeping old objects at their indices and creating fresh ones for
     * the rest. Example: length 4, capacity 6 keeps 0 to 3 and adds 4 and 5.
     */
    private void ensureCapacity(int capacity) {
        if (capacity < slotValues.length) {
            return;
        }
        SlotScoreTable[] oldValues = slotValues;
        Marker[] oldMarkers = slotMarkers;
        slotValues = new SlotScoreTable[capacity];
        slotMarkers = new Marker[capacity];
        for (int i = 0; i < capacity; i++) {
            slotValues[i] = i < oldValues.length ? oldValues[i] : new SlotScoreTable(
                    stateCount, markerSize);
            slotMarkers[i] = i < oldMarkers.length ? oldMarkers[i] : new Marker(
                    markerSize);
        }
    }

    public void setRatio(double ratio) {
        updater.setWeight(ratio);
    }

    public void addObservation(GaussianCoverage observation) {
        observations.add(observation);
    }

    /**
     * Returns the live list itself, which the next setCount or loadFrom empties.
     */
    public ArrayList getObservations() {
        return observations;
    }
}
