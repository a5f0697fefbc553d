/*
 * Zero-valued DataRate that reports itself unknown and prints a localized label; McsRateTable
 * returns INSTANCE for indexes without a table row.
 */
package com.sellenia.wifi;

public class UnknownDataRate extends DataRate {

    public static final UnknownDataRate INSTANCE = new UnknownDataRate();
    
    public UnknownDataRate() {
        super(0.0);
    }

    @Override
    public String toString() {
        return Messages.getString("UnknownDataRate.0");
    }

    @Override
    public boolean isKnown() {
        return false;
    }

}
