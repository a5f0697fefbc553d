/*
 * Reads and writes one SignalStatistics as a binary record and compares two such records field by
 * field. The record holds four longs (survey id, start, end and summary time), then a count
 * followed by that many signal strength summaries, then a count followed by that many signal noise
 * summaries. Each summary is encoded by SignalValueSummaryEntry, and read must consume fields in
 * exactly the order write produces them.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalValueSummary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Handles (de-)serialisation of a <code>SignalStatistics</code> object.
 */
public class SignalStatisticsEntry {

    private final SignalStatistics signalStatistics;

    public static SignalStatisticsEntry read(DataInput in) throws IOException {
        long surveyId = in.readLong();
        long startTime = in.readLong();
        long endTime = in.readLong();
        long summaryTime = in.readLong();

        // A negative count from the stream makes the array allocation in
        // SignalValueSummaryEntry.read throw NegativeArraySizeException.
        int numberOfSignalStrengthSummaries = in.readInt();
        SignalValueSummary[] signalStrengthSummaries =
            SignalValueSummaryEntry.read(in, numberOfSignalStrengthSummaries);

        int numberOfSignalNoiseSummaries = in.readInt();
        SignalValueSummary[] signalNoiseSummaries =
            SignalValueSummaryEntry.read(in, numberOfSignalNoiseSummaries);

        SignalStatistics statistics = new SignalStatistics(surveyId , startTime, endTime, summaryTime,
            signalStrengthSummaries, signalNoiseSummaries);

        return new SignalStatisticsEntry(statistics);
    }

    public SignalStatisticsEntry(SignalStatistics signalStatistics) {
        this.signalStatistics = signalStatistics;
    }

    public void write(DataOutput out) throws IOException {
        out.writeLong(signalStatistics.getSurveyId());
        out.writeLong(signalStatistics.getStartTime());
        out.writeLong(signalStatistics.getEndTime());
        out.writeLong(signalStatistics.getSummaryTime());
        // Size example: two strength summaries and one noise summary give 32 + (4 + 2 x 32) + (4 +
        // 32) = 136 bytes, since each summary is one long and six floats.
        write(signalStatistics.getSignalStrengthSummaries(), out);
        write(signalStatistics.getSignalNoiseSummaries(), out);
    }

    private void write(SignalValueSummary[] summaries, DataOutput out) throws IOException {
        out.writeInt(summaries.length);
        for (SignalValueSummary summary : summaries) {
            SignalValueSummaryEntry entry = new SignalValueSummaryEntry(summary);
            entry.write(out);
        }
    }

    public SignalStatistics getSignalStatistics() {
        return signalStatistics;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which compares field values; all entries
        // fall into the same hash bucket.
        return 0; // Do not care.
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // This requires an exact class match, so a subclass instance never equals a
        // SignalStatisticsEntry.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        SignalStatisticsEntry that = (SignalStatisticsEntry) obj;
        return isEquals(that.getSignalStatistics(), getSignalStatistics());
    }

    static boolean isEquals(SignalStatistics first, SignalStatistics second) {
        // The non-short-circuit &= evaluates every getter and comparison even after a mismatch is
        // found.
        boolean equal = true;
        equal &= first.getSurveyId() == second.getSurveyId();
        equal &= first.getStartTime() == second.getStartTime();
        equal &= first.getEndTime() == second.getEndTime();
        equal &= first.getSummaryTime() == second.getSummaryTime();
        equal &= SignalValueSummaryEntry.isEquals(first.getSignalStrengthSummaries(), second.getSignalStrengthSummaries());
        equal &= SignalValueSummaryEntry.isEquals(first.getSignalNoiseSummaries(), second.getSignalNoiseSummaries());
        return equal;
    }
}
