package com.sellenia.wifi.phy;

import com.sellenia.wifi.WlanBand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The physical layers of IEEE 802.11, with the OFDM symbol duration (without guard interval) and
 * the default guard interval of each; the DSSS layers use neither.
 */
public enum IEEE80211PhyImplementation {
    /** Clause 15, 802.11 (1 and 2 Mbit/s). */
    DSSS(0, 0),
    /** Clause 16, 802.11b (5.5 and 11 Mbit/s, CCK). */
    HR_DSSS(0, 0),
    /** Clause 18, 802.11g OFDM in 2.4 GHz. */
    ERP_OFDM(3200, 800),
    /** Clause 17, 802.11a. */
    OFDM(3200, 800),
    /** 802.11n, high throughput. */
    HT(3200, 800),
    /** 802.11ac, very high throughput. */
    VHT(3200, 800),
    /** 802.11ax, high efficiency. */
    HE(12800, 800);

    private final int symbolNanoseconds;
    private final int defaultGuardIntervalNanoseconds;

    IEEE80211PhyImplementation(int symbolNanoseconds, int defaultGuardIntervalNanoseconds) {
        this.symbolNanoseconds = symbolNanoseconds;
        this.defaultGuardIntervalNanoseconds = defaultGuardIntervalNanoseconds;
    }

    public boolean isHE() {
        return this == HE;
    }

    public boolean isOFDM() {
        return symbolNanoseconds > 0;
    }

    public int getSymbolNanoseconds() {
        return symbolNanoseconds;
    }

    public int getDefaultGuardIntervalNanoseconds() {
        return defaultGuardIntervalNanoseconds;
    }

    /**
     * The PHYs a radio of the given standard works with, the standard's own first, followed by the
     * older ones it stays compatible with (e.g. g also receives b).
     */
    public static List<IEEE80211PhyImplementation> getAllFor(WlanBand technology) {
        if (technology == null) {
            return Collections.emptyList();
        }
        switch (technology) {
            case B:
                return Arrays.asList(HR_DSSS, DSSS);
            case G:
                return Arrays.asList(ERP_OFDM, HR_DSSS, DSSS);
            case A:
                return Arrays.asList(OFDM);
            case N:
                return Arrays.asList(HT, ERP_OFDM, OFDM, HR_DSSS, DSSS);
            case AC:
                return Arrays.asList(VHT, HT, OFDM);
            default:
                return Collections.emptyList();
        }
    }
}
