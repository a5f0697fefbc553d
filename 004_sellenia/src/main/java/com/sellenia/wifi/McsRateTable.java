/*
 * Maps MCS indexes to nominal data rates in Mbit/s. It picks one of four rate tables by whether 40
 * MHz channel bonding is used and whether the index is an equal-modulation (0-31) or
 * unequal-modulation (33-76) index, then picks the column by guard interval. Index 32 has a rate
 * only with bonding, in its own two-value row. streamCountFrom and maxSupportedMcsIndexFrom map
 * between indexes and spatial stream counts using the same block boundaries. RateSet scans every
 * table to collect the distinct rates inside a range.
 */
package com.sellenia.wifi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class McsRateTable {
    /**
     * Sits between the equal-modulation indexes 0-31 and the unequal ones starting at 33, which is
     * why getDataRateFor subtracts 33 to reach row 0 of an unequal table.
     */
    private static final int NON_HT_DUPLICATE_MCS_INDEX = 32;
    /**
     * Upper ends of the unequal-modulation blocks: 33-38 use two streams, 39-52 three and 53-76
     * four, matching the 6, 14 and 24 row blocks of both unequal tables.
     */
    private static final int UNEQUAL_MODULATION_FOUR_SPATIAL_STREAMS_MAX_MCS_INDEX = 76;
    private static final int UNEQUAL_MODULATION_THREE_SPATIAL_STREAMS_MAX_MCS_INDEX = 52;
    private static final int UNEQUAL_MODULATION_TWO_SPATIAL_STREAMS_MAX_MCS_INDEX = 38;
    /**
     * Upper ends of the eight-index equal-modulation blocks; index n lies in block n / 8, so 15 is
     * the last two-stream index.
     */
    private static final int FOUR_SPATIAL_STREAMS_MAX_MCS_INDEX = 31;
    private static final int THREE_SPATIAL_STREAMS_MAX_MCS_INDEX = 23;
    private static final int TWO_SPATIAL_STREAMS_MAX_MCS_INDEX = 15;
    private static final int ONE_SPATIAL_STREAM_MAX_MCS_INDEX = 7;

    /**
     * Column chosen by columnIndex; every rate row keeps the default guard interval rate first and
     * the short guard interval rate second.
     */
    private static final int DEFAULT_GUARD_INTERVAL_INDEX = 0;
    private static final int SHORT_GUARD_INTERVAL_INDEX = 1;

    /**
     * 32 rows whose row number equals the MCS index; in the 800 ns column each multi-stream block
     * is the one-stream block scaled by the stream count, e.g. index 15 is 2 x 65.0 = 130.0.
     */
    private static final double[][] RATE_TABLE = {
        // 20 MHz, 800 ns GI,  20 MHz, 400 ns GI
           { 6.5,  7.2 }, { 13.0,  14.4 }, // Indexes 0-7 are for 1 spatial stream.
            { 19.5,  21.7 }, { 26.0,  28.9 },
            { 39.0,  43.3 }, { 52.0,  57.8 },
            { 58.5,  65.0 }, { 65.0,  72.2 },
           { 13.0,  14.4 }, { 26.0,  28.9 }, // Indexes 8-15 are for 2 spatial streams.
            { 39.0,  43.3 }, { 52.0,  57.8 },
            { 78.0,  86.7 }, { 104.0,  115.6 },
            { 117.0,  130.0 }, { 130.0,  144.4 },
           { 19.5,  21.7 }, { 39.0,  43.3 }, // Indexes 16-23 are for 3 spatial streams.
            { 58.5,  65.0 }, { 78.0,  86.7 },
            { 117.0,  130.0 }, { 156.0,  173.3 },
            { 175.5,  195.0 }, { 195.0,  216.7 },
           { 26.0,  28.9 }, { 52.0,  57.8 }, // Indexes 24-31 are for 4 spatial streams.
            { 78.0,  86.7 }, { 104.0,  115.6 },
            { 156.0,  173.3 }, { 208.0,  231.1 },
            { 234.0,  260.0 }, { 260.0,  288.9 },
    };

    /**
     * Same 32-row layout as RATE_TABLE but with bonded 40 MHz rates; used for indexes 0-31 when
     * bonding is requested.
     */
    private static final double[][] BONDING_RATE_TABLE = {
        // 40 MHz, 800 ns GI,  40 MHz, 400 ns GI
           { 13.5,  15.0 }, { 27.0,  30.0 }, // Indexes 0-7 are for 1 spatial stream.
            { 40.5,  45.0 }, { 54.0,  60.0 },
            { 81.0,  90.0 }, { 108.0,  120.0 },
            { 121.5,  135.0 }, { 135.0,  150.0 },
           { 27.0,  30.0 }, { 54.0,  60.0 }, // Indexes 8-15 are for 2 spatial streams.
            { 81.0,  90.0 }, { 108.0,  120.0 },
            { 162.0,  180.0 }, { 216.0,  240.0 },
            { 243.0,  270.0 }, { 270.0,  300.0 },
           { 40.5,  45.0 }, { 81.0,  90.0 }, // Indexes 16-23 are for 3 spatial streams.
            { 121.5,  135.0 }, { 162.0,  180.0 },
            { 243.0,  270.0 }, { 324.0,  360.0 },
            { 364.5,  405.0 }, { 405.0,  450.0 },
           { 54.0,  60.0 }, { 108.0,  120.0 }, // Indexes 24-31 are for 4 spatial streams.
            { 162.0,  180.0 }, { 216.0,  240.0 },
            { 324.0,  360.0 }, { 432.0,  480.0 },
            { 486.0,  540.0 }, { 540.0,  600.0 },
    };

    // Special case for MCS index 32: 40 MHz, 800 ns GI,  40 MHz, 400 ns GI
    private static final double[] OPTIONAL_BONDING_MCS_32_RATE_TABLE = { 6, 6.7 };

    /**
     * 44 rows reached by MCS index minus 33, so index 33 is row 0 and index 76 is row 43; unlike
     * the equal tables, rates do not rise steadily inside a block.
     */
    private static final double[][] UNEQUAL_MODULATION_RATE_TABLE = {
        // 20 MHz, 800 ns GI,  20 MHz, 400 ns GI
            { 39.0,  43.3 }, { 52.0,  57.8 }, // Indexes 0-5 are for 2 spatial streams.
            { 65.0,  72.2 }, { 58.5,  65.0 },
            { 78.0,  86.7 }, { 97.5,  108.3 },
           { 52.0,  57.8 }, { 65.0,  72.2 }, // Indexes 6-19 are for 3 spatial streams.
            { 65.0,  72.2 }, { 78.0,  86.7 },
            { 91.0,  101.1 }, { 91.0,  101.1 },
            { 104.0,  115.6 }, { 78.0,  86.7 },
            { 97.5,  108.3 }, { 97.5,  108.3 },
           { 117.0,  130.0 }, { 136.5,  151.7 },
            { 136.5,  151.7 }, { 156.0,  173.3 },
            { 65.0,  72.2 }, { 78.0,  86.7 }, // Indexes 20-43 are for 4 spatial streams.
            { 91.0,  101.1 }, { 78.0,  86.7 },
            { 91.0,  101.1 }, { 104.0,  115.6 },
            { 117.0,  130.0 }, { 104.0,  115.6 },
            { 117.0,  130.0 }, { 130.0,  144.4 },
            { 130.0,  144.4 }, { 143.0,  158.9 },
           { 97.5,  108.3 }, { 117.0,  130.0 },
            { 136.5,  151.7 }, { 117.0,  130.0 },
            { 136.5,  151.7 }, { 156.0,  173.3 },
            { 175.5,  195.0 }, { 156.0,  173.3 },
            { 175.5,  195.0 }, { 195.0,  216.7 },
            { 195.0,  216.7 }, { 214.5,  238.3 },
    };

    /**
     * Same 44-row indexing as UNEQUAL_MODULATION_RATE_TABLE, holding 40 MHz bonded rates.
     */
    private static final double[][] BONDING_UNEQUAL_MODULATION_RATE_TABLE = {
        // 40 MHz, 800 ns GI,  40 MHz, 400 ns GI
            { 81.0,  90.0 }, { 108.0,  120.0 }, // Indexes 0-5 are for 2 spatial streams.
            { 135.0,  150.0 }, { 121.5,  135.0 },
            { 162.0,  180.0 }, { 202.5,  225.0 },
            { 108.0,  120.0 }, { 135.0,  150.0 }, // Indexes 6-19 are for 3 spatial streams.
            { 135.0,  150.0 }, { 162.0,  180.0 },
            { 189.0,  210.0 }, { 189.0,  210.0 },
            { 216.0,  240.0 }, { 162.0,  180.0 },
            { 202.5,  225.0 }, { 202.5,  225.0 },
            { 243.0,  270.0 }, { 283.5,  315.0 },
            { 283.5,  315.0 }, { 324.0,  360.0 },
            { 135.0,  150.0 }, { 162.0,  180.0 }, // Indexes 20-43 are for 4 spatial streams.
            { 189.0,  210.0 }, { 162.0,  180.0 },
            { 189.0,  210.0 }, { 216.0,  240.0 },
            { 243.0,  270.0 }, { 216.0,  240.0 },
            { 243.0,  270.0 }, { 270.0,  300.0 },
            { 270.0,  300.0 }, { 297.0,  330.0 },
            { 202.5,  225.0 }, { 243.0,  270.0 },
            { 283.5,  315.0 }, { 243.0,  270.0 },
            { 283.5,  315.0 }, { 324.0,  360.0 },
            { 364.5,  405.0 }, { 324.0,  360.0 },
            { 364.5,  405.0 }, { 405.0,  450.0 },
            { 405.0,  450.0 }, { 445.5,  495.0 },
    };

    /**
     * Resolves a rate in three steps: it picks a table from the bonding flag and the index range,
     * shifts the index to a row, then reads the guard interval column. It returns UnknownDataRate
     * instead of throwing when the row falls outside the table. Example: index 40 with bonding and
     * the long guard interval gives row 7 of BONDING_UNEQUAL_MODULATION_RATE_TABLE, which is
     * 135.0.
     */
    public static DataRate getDataRateFor(int mcsIndex, boolean bondingSupported, boolean shortGiSupported) {
        int rowIndex = mcsIndex;
        double[][] rateTable = null;
        if (bondingSupported) {
            // Index 32 has no row in any table, so with bonding it is answered from its dedicated
            // pair before the range checks.
            if (mcsIndex == NON_HT_DUPLICATE_MCS_INDEX) {
                return DataRate.megaBitsPerSecond(OPTIONAL_BONDING_MCS_32_RATE_TABLE[columnIndex(shortGiSupported)]);
            } else if (mcsIndex > RATE_TABLE.length) {
                // The comparison is against 32, the RATE_TABLE length, so only indexes 33 and
                // above reach the unequal table.
                rowIndex = mcsIndex - 33;
                rateTable = BONDING_UNEQUAL_MODULATION_RATE_TABLE;
            } else {
                rateTable = BONDING_RATE_TABLE;
            }
        } else if (mcsIndex > RATE_TABLE.length) {
            // Without bonding, index 32 is not above 32, so it falls to RATE_TABLE as row 32 and
            // fails the bounds check below.
            rowIndex = mcsIndex - 33;
            rateTable = UNEQUAL_MODULATION_RATE_TABLE;
        } else {
            rateTable = RATE_TABLE;
        }
        // Catches negative indexes, index 32 without bonding and anything above 76 (row 44 or
        // more), all of which yield UnknownDataRate.
        if (isRowIndexWithinTable(rowIndex, rateTable)) {
            return DataRate.megaBitsPerSecond(rateTable[rowIndex][columnIndex(shortGiSupported)]);
        } else {
            return UnknownDataRate.INSTANCE;
        }
    }

    /**
     * Valid rows run from 0 to length minus one: 31 for the equal tables and 43 for the unequal
     * ones.
     */
    private static boolean isRowIndexWithinTable(int rowIndex, double[][] rateTable) {
        return rowIndex >= 0 && rowIndex < rateTable.length;
    }

    /**
     * Maps the guard interval flag to the column used by all five rate arrays.
     */
    private static int columnIndex(boolean shortGiSupported) {
        if (shortGiSupported) {
            return SHORT_GUARD_INTERVAL_INDEX;
        }
        return DEFAULT_GUARD_INTERVAL_INDEX;
    }

    public static DataRate getDataRateWithBonding(int mcsIndex, boolean shortGiSupported) {
        return getDataRateFor(mcsIndex, true, shortGiSupported);
    }

    /**
     * With bonding fixed to false, index 32 yields UnknownDataRate on this path, while
     * getDataRateWithBonding resolves it.
     */
    public static DataRate getDataRateWithoutBonding(int mcsIndex, boolean shortGiSupported) {
        return getDataRateFor(mcsIndex, false, shortGiSupported);
    }

    /**
     * Locates the index in the block boundaries: 0-7 gives one stream, 8-15 two, 16-23 three,
     * 24-31 four, 32 one, 33-38 two, 39-52 three and 53-76 four. Negative indexes and those above
     * 76 throw IllegalArgumentException, whereas getDataRateFor returns UnknownDataRate for them.
     * Example: 40 falls in 39-52 and gives 3.
     */
    public static int streamCountFrom(int mcsIndex) {
        if (mcsIndex >= 0 && mcsIndex <= ONE_SPATIAL_STREAM_MAX_MCS_INDEX) {
            return 1;
        } else if (mcsIndex > ONE_SPATIAL_STREAM_MAX_MCS_INDEX && mcsIndex <= TWO_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 2;
        } else if (mcsIndex > TWO_SPATIAL_STREAMS_MAX_MCS_INDEX && mcsIndex <= THREE_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 3;
        } else if (mcsIndex > THREE_SPATIAL_STREAMS_MAX_MCS_INDEX && mcsIndex <= FOUR_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 4;
        } else if (mcsIndex == NON_HT_DUPLICATE_MCS_INDEX) {
            return 1;
        } else if (mcsIndex > NON_HT_DUPLICATE_MCS_INDEX && mcsIndex <= UNEQUAL_MODULATION_TWO_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 2;
        } else if (mcsIndex > UNEQUAL_MODULATION_TWO_SPATIAL_STREAMS_MAX_MCS_INDEX && mcsIndex <= UNEQUAL_MODULATION_THREE_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 3;
        } else if (mcsIndex > UNEQUAL_MODULATION_THREE_SPATIAL_STREAMS_MAX_MCS_INDEX && mcsIndex <= UNEQUAL_MODULATION_FOUR_SPATIAL_STREAMS_MAX_MCS_INDEX) {
            return 4;
        } else {
            throw new IllegalArgumentException("Unknown MCS");
        }
    }

    // Inverse function of streamCountFrom()
    public static int maxSupportedMcsIndexFrom(int spatialStreamCount) {
        // This reflects only equal modulation capability.
        switch (spatialStreamCount) {
        // Each count returns the last index of its equal-modulation block, so streamCountFrom on
        // the result gives the count back; counts outside 1-4, including zero and negatives, reach
        // the default.
        case 1:
            return ONE_SPATIAL_STREAM_MAX_MCS_INDEX;
        case 2:
            return TWO_SPATIAL_STREAMS_MAX_MCS_INDEX;
        case 3:
            return THREE_SPATIAL_STREAMS_MAX_MCS_INDEX;
        case 4:
            return FOUR_SPATIAL_STREAMS_MAX_MCS_INDEX;
        default: // By default assume a single spatial stream.
            return ONE_SPATIAL_STREAM_MAX_MCS_INDEX;
        }
    }

    /**
     * Prints every distinct rate from 54.0 to 150.0 Mbit/s inclusive, in ascending order, one per
     * line.
     */
    public static void main(String[] args) {
        RateSet.createBetween(54.0, 150.0).print();
    }

    /**
     * Closed-interval test on both ends; if min exceeds max, no rate satisfies it.
     */
    static class Limit {
        private final double min;
        private final double max;

        public Limit(double min, double max) {
            this.min = min;
            this.max = max;
        }

        public boolean satisfies(double rate) {
            return rate >= min && rate <= max;
        }
    }

    /**
     * Built eagerly: the constructor scans all tables once and keeps only the rates inside the
     * limit.
     */
    static class RateSet {
        /**
         * A set, so a rate shared by several rows, such as 13.0 at RATE_TABLE rows 1 and 8, is
         * stored once.
         */
        private final Set<Double> rates = new HashSet<Double>();

        private RateSet(Limit limit) {
            List<double[][]> rateTables = new ArrayList<double[][]>();
            rateTables.add(RATE_TABLE);
            rateTables.add(BONDING_RATE_TABLE);
            rateTables.add(UNEQUAL_MODULATION_RATE_TABLE);
            rateTables.add(BONDING_UNEQUAL_MODULATION_RATE_TABLE);
            // Reads both guard interval columns of every row; scan order does not matter because
            // the set is sorted only when printed.
            for (double[][] each : rateTables) {
                for (int rowIndex = 0; rowIndex < each.length; rowIndex++) {
                    addIfLimitSatisfied(each[rowIndex][0], limit);
                    addIfLimitSatisfied(each[rowIndex][1], limit);
                }
            }
            // The index 32 pair is not among the two-dimensional tables listed above, so it is
            // checked separately.
            addIfLimitSatisfied(OPTIONAL_BONDING_MCS_32_RATE_TABLE[0], limit);
            addIfLimitSatisfied(OPTIONAL_BONDING_MCS_32_RATE_TABLE[1], limit);
        }

        private void addIfLimitSatisfied(double rate, Limit limit) {
            if (limit.satisfies(rate)) {
                rates.add(rate);
            }
        }

        /**
         * The only way to build a RateSet, since the constructor is private.
         */
        public static RateSet createBetween(double min, double max) {
            return new RateSet(new Limit(min, max));
        }

        public void print() {
            // Copies into a list because HashSet iteration has no order; sorting then gives
            // ascending numeric order.
            List<Double> sortedRates = new ArrayList<Double>(rates);
            Collections.sort(sortedRates);
            for (Double each : sortedRates) {
                System.out.println(each);
            }
        }
    }
}
