package com.sellenia.coverage;

import com.sellenia.routing.RouteSample;

/**
 * Copy of the values of one survey sample. The stream reuses its sample objects, so the values
 * are copied when the sample arrives.
 */
class SampleEntry {

    private final float[] values;
    private final boolean[] present;

    SampleEntry(RouteSample sample) {
        int size = sample.size();
        values = new float[size];
        present = new boolean[size];
        for (int i = 0; i < size; i++) {
            present[i] = sample.hasValue(i);
            if (present[i]) {
                values[i] = sample.getValue(i);
            }
        }
    }

    /** The number of value positions, present or not. */
    int size() {
        return values.length;
    }

    boolean hasValue(int index) {
        return present[index];
    }

    /** The value at the given position; meaningful only where hasValue is true. */
    float getValue(int index) {
        return values[index];
    }
}
