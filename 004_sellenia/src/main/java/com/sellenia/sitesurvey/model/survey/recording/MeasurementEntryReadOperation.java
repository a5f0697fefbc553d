/*
 * Adapts MeasurementEntry.read to the ReadOperation contract so generic readers can decode one
 * measurement entry per call.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import java.io.DataInputStream;
import java.io.IOException;

public class MeasurementEntryReadOperation extends ReadOperation<MeasurementEntry> {
    @Override
    public MeasurementEntry perform(DataInputStream in) throws IOException {
        return MeasurementEntry.read(in);
    }
}
