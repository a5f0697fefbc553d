package com.sellenia.sitesurvey.tag;

/**
 * The speed of a serial line in bits per second.
 */
public class BaudRate {

    private final int bitsPerSecond;

    public BaudRate(int bitsPerSecond) {
        this.bitsPerSecond = bitsPerSecond;
    }

    public int intValue() {
        return bitsPerSecond;
    }

    @Override
    public int hashCode() {
        return bitsPerSecond;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaudRate && ((BaudRate) obj).bitsPerSecond == bitsPerSecond;
    }

    @Override
    public String toString() {
        return Integer.toString(bitsPerSecond);
    }
}
