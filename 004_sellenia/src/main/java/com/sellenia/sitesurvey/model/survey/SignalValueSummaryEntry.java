/*
 * Encodes one SignalValueSummary as a 32-byte record, a long source id followed by six floats,
 * reads arrays of such records, and compares summaries or arrays of summaries field by field.
 * SignalStatisticsEntry uses the array forms for its strength and noise sections.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.modelservice.SignalValueSummary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SignalValueSummaryEntry {

    /**
     * Reads numberOfSummaries consecutive records; zero gives an empty array and reads nothing,
     * and a negative count throws NegativeArraySizeException.
     */
    public static SignalValueSummary[] read(DataInput in, int numberOfSummaries)
        throws IOException {
        SignalValueSummary[] arr = new SignalValueSummary[numberOfSummaries];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = read(in).getValue();
        }
        return arr;
    }

    public static SignalValueSummaryEntry read(DataInput in) throws IOException {
        // The stream order is id, scan count, observation count, maximum, average, variance,
        // belief, matching write; reading into named locals lets this order differ from the
        // constructor's argument order, which puts maximum after variance.
        long logicalSignalSourceId = in.readLong();
        float scanCount = in.readFloat();
        float observationCount = in.readFloat();
        float maximum = in.readFloat();
        float average = in.readFloat();
        float variance = in.readFloat();
        float belief = in.readFloat();

        SignalValueSummary signalValueSummary =
            new SignalValueSummary(logicalSignalSourceId,
                scanCount,
                observationCount,
                average,
                variance,
                maximum,
                belief);
        return new SignalValueSummaryEntry(signalValueSummary);
    }

    private final SignalValueSummary signalValueSummary;

    public SignalValueSummaryEntry(SignalValueSummary signalValueSummary) {
        this.signalValueSummary = signalValueSummary;
    }

    public SignalValueSummary getValue() {
        return signalValueSummary;
    }

    public void write(DataOutput out) throws IOException {
        // Any change to this order must be mirrored in read, or every later field in the stream is
        // misaligned.
        out.writeLong(signalValueSummary.getLogicalSignalSourceId());
        out.writeFloat(signalValueSummary.getScanCount());
        out.writeFloat(signalValueSummary.getObservationCount());
        out.writeFloat(signalValueSummary.getMaximum());
        out.writeFloat(signalValueSummary.getAverage());
        out.writeFloat(signalValueSummary.getVariance());
        out.writeFloat(signalValueSummary.getBelief());
    }

    @Override
    public int hashCode() {
        // Kept constant so that it stays consistent with the field-by-field equals; all entries
        // hash alike.
        return 0; // Do not care.
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        SignalValueSummaryEntry that = (SignalValueSummaryEntry) obj;
        return isEquals(that.getValue(), getValue());
    }

    static boolean isEquals(SignalValueSummary first, SignalValueSummary second) {
        // Floats are compared with ==, so a NaN field never compares equal, while 0.0 and -0.0 do.
        return first.getLogicalSignalSourceId() == second.getLogicalSignalSourceId() &&
            first.getScanCount() == second.getScanCount() &&
            first.getObservationCount() == second.getObservationCount() &&
            first.getMaximum() == second.getMaximum() &&
            first.getAverage() == second.getAverage() &&
            first.getVariance() == second.getVariance() &&
            first.getBelief() == second.getBelief();

    }

    static boolean isEquals(SignalValueSummary[] first, SignalValueSummary[] second) {
        // Arrays of different lengths are unequal at once; otherwise the elements are compared
        // pairwise and the first mismatch ends the check.
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (!isEquals(first[i], second[i])) {
                return false;
            }
        }
        return true;
    }
}
