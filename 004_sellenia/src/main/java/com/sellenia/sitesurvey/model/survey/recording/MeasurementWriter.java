/*
 * Rewrites measurements as MeasurementEntry records in which each access point measurement becomes
 * a small index and each time becomes its millisecond offset from a base time. Indexes are
 * assigned in first-seen order, and getAccessPointMeasurementIndex returns the objects in that
 * same order, so a position in the list equals the index stored in the entries. Callers must keep
 * that list alongside the data to decode it. convertBinaryData applies this rewrite to a stored
 * recording and replaces the recording in the store.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.entity.ID;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MeasurementWriter {
    private static final Logger LOGGER = Logger.getLogger(MeasurementWriter.class);

    /**
     * Insertion order keeps keySet aligned with the assigned indexes.
     */
    private final Map<AccessPointMeasurement, Integer> accessPointMeasurements = new LinkedHashMap<AccessPointMeasurement, Integer>();
    private final DataOutputStream out;
    private final TimePoint baseTime;

    public MeasurementWriter(final OutputStream outputStream, TimePoint baseTime) {
        this.baseTime = baseTime;
        out = new DataOutputStream(outputStream);
    }

    public void write(final Measurement measurement, final int scanningIndex)
            throws IOException {

        final AccessPointMeasurement accessPointMeasurement = measurement.getAccessPointMeasurement();
        if (!accessPointMeasurements.containsKey(accessPointMeasurement)) {
            // A new access point measurement gets the current map size as its index, so the
            // sequence A, B, A is written with indexes 0, 1, 0.
            accessPointMeasurements.put(accessPointMeasurement, accessPointMeasurements.size());
        }
        final int accessPointMeasurementIndex = accessPointMeasurements.get(accessPointMeasurement);
        MeasurementEntry entry = MeasurementEntryUtil.createMeasurementEntry(scanningIndex, measurement,
                accessPointMeasurementIndex, baseTime);
        entry.write(out);

    }

    /**
     * Returns a new list, so later writes do not change a list already handed out.
     */
    public List<AccessPointMeasurement> getAccessPointMeasurementIndex() {
        return new ArrayList<AccessPointMeasurement>(accessPointMeasurements.keySet());
    }


    /**
     * Reads the survey's existing entries, whose ids resolve through
     * accessPointMeasurementIdManager and whose times are absolute. It writes them through a
     * MeasurementWriter into a temp file, copies that file over the store's recording, and returns
     * the index list. If the store raises RecordNotFoundException, the result is an empty list;
     * any IOException becomes an unchecked RuntimeException.
     */
    public static List<AccessPointMeasurement> convertBinaryData(final ID surveyId,
                                                                 final BinaryStore store,
                                                                 final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
                                                                 final TimePoint baseTime) {
        try {
            final File file=File.createTempFile("survey-"+surveyId.toParseableString(), "tmp");
            List<AccessPointMeasurement> accessPointMeasurements;
            try {

                final OutputStream out= IOUtils.createDefaultOutputStream(file);
                try {
                    MeasurementWriter writer=new MeasurementWriter(out, baseTime);
                    InputStream in=store.openSurveyRecordingInputStream(surveyId);
                    try {
                        Iterator<MeasurementEntry> iterator= MeasurementEntry.iterate(in);
                        while (iterator.hasNext()) {
                            MeasurementEntry entry=iterator.next();
                            // The original scanning index is carried over unchanged; only the id
                            // and time encodings change.
                            writer.write(MeasurementEntryUtil.measurementFrom(entry, accessPointMeasurementIdManager), entry.getScanningIndex());
                        }
                        // Captured while the writer is in scope, but returned only after the
                        // stored recording has been replaced.
                        accessPointMeasurements = writer.getAccessPointMeasurementIndex();
                    }
                    finally {
                        in.close();
                    }
                }
                finally {
                    out.close();
                }

                // Replace the stored recording with the converted temp file.
                final OutputStream newOut = store.openSurveyRecordingOutputStream(surveyId);
                try {
                    // The input stream and the temp output are both closed by now, so the whole
                    // converted file is copied into the store.
                    IOUtils.copy(file, newOut);
                }
                finally {
                    newOut.close();
                }

            }
            catch (RecordNotFoundException e) {
                return Collections.emptyList();
            }
            finally {
                // Runs on success, on the empty-list return and on exceptions; a failed deletion
                // is only logged.
                if (!file.delete()) {
                    LOGGER.warn("error deleting temp file "+file);
                }
            }
            return accessPointMeasurements;

        }
        catch (IOException ex) {
            throw new RuntimeException();
        }

    }



}
