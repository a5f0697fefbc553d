package com.sellenia.visualization;

/**
 * Told by the range manager whenever the ranges (colour levels) of one kind of visualization
 * change. Each visualization hands out one such listener and classifies its values with the
 * ranges of its own kind.
 */
public interface GeneralRangeListener {

    void associatedAccessPointRangeUpdated(Range[] ranges);

    void channelBondingSupportedRangeUpdated(Range[] ranges);

    void countRangeUpdated(Range[] ranges);

    void dbmRangeUpdated(Range[] ranges);

    void binaryRangeUpdated(Range[] ranges);

    void dataLevelRangeUpdated(Range[] ranges);

    void decibelRangeUpdated(Range[] ranges);

    void distanceRangeUpdated(Range[] ranges);

    void failReasonRangeUpdated(Range[] ranges);

    void greenFieldSupportedRangeUpdated(Range[] ranges);

    void strongestAPRangeUpdated(Range[] ranges);

    void similarityRangeUpdated(Range[] ranges);

    void dataRateRangeUpdated(Range[] ranges);

    void interferenceRangeUpdated(Range[] ranges);

    void measuredInterferenceRangeUpdated(Range[] ranges);

    void packetLossRangeUpdated(Range[] ranges);

    void percentageRangeUpdated(Range[] ranges);

    /**
     * The dominant signal overlap kind is classified by coverage levels instead of a Range array.
     */
    void dominantSignalOverlapRangeUpdated(LocationCoverageLevels levels);

    void roundTripTimeRangeUpdated(Range[] ranges);
}
