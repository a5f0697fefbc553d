/*
 * Adapts MimoMeasurementEntry.read to ReadOperation so generic readers can decode one MIMO record
 * per call.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import java.io.DataInputStream;
import java.io.IOException;

public class MimoMeasurementEntryReadOperation extends ReadOperation<MimoMeasurementEntry> {
    @Override
    public MimoMeasurementEntry perform(DataInputStream in) throws IOException {
        return MimoMeasurementEntry.read(in);
    }
}
