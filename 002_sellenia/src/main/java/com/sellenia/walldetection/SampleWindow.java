package com.sellenia.walldetection;

/**
 * How many of the latest samples an accumulator keeps; 0 keeps all.
 */
public class SampleWindow {

    private final int size;

    public SampleWindow(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Window size must not be negative: " + size);
        }
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public boolean isUnbounded() {
        return size == 0;
    }
}
