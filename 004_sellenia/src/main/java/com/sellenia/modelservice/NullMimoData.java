/*
 * Placeholder MimoData whose control and extension lists each hold MAX_ANTENNA_COUNT (3) entries
 * of UNKNOWN_RSSI, negative infinity; SignalStrengthMeasurement falls back to INSTANCE when given
 * no MIMO data.
 */
package com.sellenia.modelservice;

import java.util.ArrayList;
import java.util.List;

public class NullMimoData extends MimoData {
    public static final NullMimoData INSTANCE = new NullMimoData();
    
    public NullMimoData() {
        super(createUnknownRssiList(), createUnknownRssiList());
    }
    
    private static List<Double> createUnknownRssiList() {
        ArrayList<Double> result = new ArrayList<Double>();
        for (int i = 0; i < MAX_ANTENNA_COUNT; i++) {
            result.add(Double.valueOf(UNKNOWN_RSSI));
        }
        return result;
    }
    
    @Override
    public String toString() {
        return "MimoData<none>";
    }
}
