/*
 * Immutable pair of a slot index and a float reading.
 */
package com.sellenia.visualization.requirements;

public class Data {

    public final int index;
    public final float value;

    public Data(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
