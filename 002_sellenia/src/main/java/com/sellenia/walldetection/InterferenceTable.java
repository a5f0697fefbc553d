package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The noise and interference power (watts) a client adapter receives. Without recorded
 * interference it is the thermal noise of a 20 MHz channel plus a 7 dB receiver noise figure
 * (-94 dBm).
 */
public class InterferenceTable {

    /** Noise floor of a 20 MHz channel with a 7 dB noise figure, in dBm. */
    public static final double DEFAULT_NOISE_FLOOR_DBM = -94d;

    private final Map<WlanAdapterInfo, Double> interferenceWatts = new IdentityHashMap<>();
    private final double noiseWatts;

    public InterferenceTable() {
        this(DEFAULT_NOISE_FLOOR_DBM);
    }

    public InterferenceTable(double noiseFloorDbm) {
        this.noiseWatts = dBmToWatts(noiseFloorDbm);
    }

    /**
     * @return the noise plus interference power, in watts
     */
    public double powerFor(WlanAdapterInfo adapter, LayeredSets channelGroups) {
        Double interference = interferenceWatts.get(adapter);
        return noiseWatts + (interference != null ? interference : 0d);
    }

    static double dBmToWatts(double dBm) {
        return Math.pow(10d, (dBm - 30d) / 10d);
    }
}
