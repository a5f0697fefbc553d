/*
 * Keeps an ordered list of access point measurements with no duplicates, plus an ID. Adds are
 * ignored when an equal measurement is already present, and null is rejected on both add and
 * remove. Reads go through an unmodifiable view, a size count, toString and an iterator that maps
 * each measurement to its MAC, and all of them read the same live list.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AccessPointMeasurementGroup implements IAccessPointMeasurementGroup {

    private List<AccessPointMeasurement> measurements = new ArrayList<>();
    /**
     * Stays NullID until setId is called.
     */
    private ID id = NullID.INSTANCE;

    public AccessPointMeasurementGroup() {
    }


    public boolean isEmpty() {
        return measurements.isEmpty();
    }
    /**
     * The duplicate check uses equals through List.contains, a linear scan per add, so adding n
     * measurements costs quadratic time.
     */
    public void addMeasurement(AccessPointMeasurement measurement) {
        if (measurement == null) {
            throw new IllegalArgumentException("null measurement added to group");
        }
        if (measurements.contains(measurement)) {
            return;
        }
        measurements.add(measurement);
    }

    public boolean contains(AccessPointMeasurement measurement) {
        return measurements.contains(measurement);
    }

    /**
     * Removes the first equal element if there is one; an absent measurement is ignored without
     * error.
     */
    public void removeMeasurement(AccessPointMeasurement measurement) {
        if (measurement == null) {
            throw new IllegalArgumentException("null measurement added to group");
        }
        measurements.remove(measurement);
    }

    /**
     * A read-only view, not a copy: later adds and removes show through it, and attempts to modify
     * it throw UnsupportedOperationException.
     */
    public List<AccessPointMeasurement> getMeasurements() {
        return Collections.unmodifiableList(measurements);
    }

    @Override
    public String toString() {
        // Output looks like <m1, m2>, using each measurement's toString; an empty group gives <>.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<");
        Iterator<AccessPointMeasurement> iterator = measurementIterator();
        while (iterator.hasNext()) {
            buffer.append(iterator.next());
            if (iterator.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append(">");
        return buffer.toString();
    }

    private Iterator<AccessPointMeasurement> measurementIterator() {
        return measurements.iterator();
    }


    public int measurementCount() {
        return measurements.size();
    }


    /**
     * Walks the live list, so adding or removing measurements during iteration typically makes
     * next() throw ConcurrentModificationException from the ArrayList iterator.
     */
    public Iterator<MACAddress> macAddressIterator() {
        return new Iterator<MACAddress>() {
            Iterator<AccessPointMeasurement> measurementIterator = measurementIterator();
            public boolean hasNext() {
                return measurementIterator.hasNext();
            }

            public MACAddress next() {
                return measurementIterator.next().getMac();
            }

            // Removal is refused, so the list changes only through addMeasurement and
            // removeMeasurement.
            public void remove() {
                throw new UnsupportedOperationException("cannot remove via this iterator");
            }

        };
    }

    public void setId(ID id) {
        this.id = id;
    }

    public ID getId() {
        return id;
    }

}
