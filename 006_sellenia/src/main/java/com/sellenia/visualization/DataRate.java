package com.sellenia.visualization;

/**
 * One data rate of an adapter's rate table: the rate in Mbit/s, the weakest signal strength (dBm)
 * at which the adapter still receives it, and the smallest signal-to-noise ratio (dB) it needs.
 */
public class DataRate {

    private final float rate;
    private final int sensitivity;
    private final int minSNR;

    public DataRate(float rate, int sensitivity, int minSNR) {
        this.rate = rate;
        this.sensitivity = sensitivity;
        this.minSNR = minSNR;
    }

    /** The rate in Mbit/s. */
    public float getRate() {
        return rate;
    }

    /** The weakest received signal strength in dBm at which this rate works. */
    public int getSensitivity() {
        return sensitivity;
    }

    /** The smallest signal-to-noise ratio in dB at which this rate works. */
    public int getMinSNR() {
        return minSNR;
    }

    @Override
    public String toString() {
        return rate + " Mbit/s (sensitivity " + sensitivity + " dBm, min SNR " + minSNR + " dB)";
    }
}
