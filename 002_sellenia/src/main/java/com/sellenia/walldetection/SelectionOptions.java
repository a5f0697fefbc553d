package com.sellenia.walldetection;

/**
 * How a client selects the radio it uses among the candidates.
 */
public class SelectionOptions {

    private final double minSignalDbm;
    private final double fiveGhzPreferenceDb;

    public SelectionOptions(double minSignalDbm, double fiveGhzPreferenceDb) {
        this.minSignalDbm = minSignalDbm;
        this.fiveGhzPreferenceDb = fiveGhzPreferenceDb;
    }

    /**
     * Candidates under -82 dBm are not used; a 5 GHz radio is preferred while it is at most 5 dB
     * weaker than the strongest candidate (band steering).
     */
    public static SelectionOptions defaults() {
        return new SelectionOptions(-82d, 5d);
    }

    public double getMinSignalDbm() {
        return minSignalDbm;
    }

    public double getFiveGhzPreferenceDb() {
        return fiveGhzPreferenceDb;
    }
}
