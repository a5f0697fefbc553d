package com.sellenia.walldetection;

/**
 * The settings of the environment analysis.
 */
public final class EnvironmentOptions {

    private final double sampleDistanceM;
    private final double coverageRadiusM;
    private final double lossDbPerDecade;
    private final double apHeightM;
    private final double maxExtraLossDb;

    /**
     * @param sampleDistanceM distance of the sample locations
     * @param coverageRadiusM how far an access point is taken to serve
     * @param lossDbPerDecade distance loss coefficient (20 for free space)
     * @param apHeightM       height of the access points above the floor
     * @param maxExtraLossDb  loss beyond the reference at which a point counts as not served
     */
    public EnvironmentOptions(double sampleDistanceM, double coverageRadiusM, double lossDbPerDecade,
            double apHeightM, double maxExtraLossDb) {
        this.sampleDistanceM = sampleDistanceM;
        this.coverageRadiusM = coverageRadiusM;
        this.lossDbPerDecade = lossDbPerDecade;
        this.apHeightM = apHeightM;
        this.maxExtraLossDb = maxExtraLossDb;
    }

    /**
     * @return the distance loss coefficient (dB per decade of distance)
     */
    public double getPropagationSettings() {
        return lossDbPerDecade;
    }

    public EnvironmentOptions withApHeight(double apHeightM) {
        return new EnvironmentOptions(sampleDistanceM, coverageRadiusM, lossDbPerDecade, apHeightM, maxExtraLossDb);
    }

    public double getSampleDistanceM() {
        return sampleDistanceM;
    }

    public double getCoverageRadiusM() {
        return coverageRadiusM;
    }

    public double getApHeightM() {
        return apHeightM;
    }

    public double getMaxExtraLossDb() {
        return maxExtraLossDb;
    }
}
