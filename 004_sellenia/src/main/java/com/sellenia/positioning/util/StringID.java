package com.sellenia.positioning.util;

import com.sellenia.positioning.target.MeasurementDeviceID;
import com.sellenia.positioning.target.TargetObjectID;

/**
 * Target or device id given by a string; two ids are equal when their strings are.
 */
public class StringID implements TargetObjectID, MeasurementDeviceID {

    private final String id;

    public StringID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public boolean equals(Object o) {
        return (o instanceof StringID) && ((StringID) o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
