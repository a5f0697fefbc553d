package com.sellenia.visualization.rf;

/**
 * A signal level as a client device reports it (raw, in the adapter's own scale) together with the
 * same level normalized to the common scale the models use. Both are in dBm.
 */
public final class DeviceRssiValue {

    private final double rawSignalStrengthDBm;
    private final double normalizedSignalStrengthDBm;

    public DeviceRssiValue(double rawSignalStrengthDBm, double normalizedSignalStrengthDBm) {
        this.rawSignalStrengthDBm = rawSignalStrengthDBm;
        this.normalizedSignalStrengthDBm = normalizedSignalStrengthDBm;
    }

    public double getRawSignalStrengthDBm() {
        return rawSignalStrengthDBm;
    }

    @Override
    public String toString() {
        return "raw " + rawSignalStrengthDBm + " dBm, normalized " + normalizedSignalStrengthDBm + " dBm";
    }
}
