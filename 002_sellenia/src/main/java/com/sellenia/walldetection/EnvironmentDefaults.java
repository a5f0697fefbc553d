package com.sellenia.walldetection;

/**
 * The default settings of the environment analysis: samples every metre, 15 m service radius,
 * indoor distance loss of 30 dB per decade, access points at 2.5 m, 25 dB extra loss limit.
 */
public final class EnvironmentDefaults {

    private static final EnvironmentDefaults INSTANCE = new EnvironmentDefaults();

    private final EnvironmentOptions options = new EnvironmentOptions(1.0, 15.0, 30.0, 2.5, 25.0);

    private EnvironmentDefaults() {
    }

    public static EnvironmentDefaults getInstance() {
        return INSTANCE;
    }

    public EnvironmentOptions getOptions() {
        return options;
    }
}
