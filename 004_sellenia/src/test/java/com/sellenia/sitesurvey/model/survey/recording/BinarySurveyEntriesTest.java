package com.sellenia.sitesurvey.model.survey.recording;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.scale.Scale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A recording packed into the binary survey entries of the store reads back with the same values. */
class BinarySurveyEntriesTest {

    @Test
    void packedRecordingKeepsEveryScanningAndMeasurement() throws Exception {
        long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
        TimeSource clock = () -> TimePoint.from(now[0]);
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 4);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        DefaultMap map = new DefaultMap("floor", new Scale(10));
        DefaultRecordingBuilder builder = new DefaultRecordingBuilder(clock);
        builder.start();
        builder.add(map.createPosition(1, 1));
        for (int i = 0; i < 3; i++) {
            now[0] += 1250;
            builder.add(gateway.scan(scanner));
        }
        now[0] += 500;
        builder.add(map.createPosition(9, 4));
        builder.stop();
        Survey survey = new Survey("walk", builder.getResult());
        List<String> before = describe(survey.getRecording());

        survey.pack(new InMemoryBinaryStore());

        assertTrue(survey.getRecording() instanceof BinaryFileRecording);
        assertEquals(3 + 3 * 4, before.size(), before.toString());
        assertEquals(before, describe(survey.getRecording()));
        assertEquals(2, survey.getRecording().getRoutePointCount());
    }

    private static List<String> describe(Recording recording) {
        List<String> lines = new ArrayList<String>();
        for (Iterator<com.sellenia.sitesurvey.model.survey.scanning.Scanning> s = recording.scanningIterator(); s.hasNext();) {
            com.sellenia.sitesurvey.model.survey.scanning.Scanning scanning = s.next();
            lines.add("scanning " + scanning.getTimeInterval().start().asJavaUtilDate().getTime() + " " + scanning.getMeasurementCount());
            for (Iterator<Measurement> m = scanning.measurements(); m.hasNext();) {
                Measurement each = m.next();
                AccessPointMeasurement ap = each.getAccessPointMeasurement();
                lines.add(each.getTimestamp().asJavaUtilDate().getTime() + " " + ap.getMac() + " " + ap.getNetwork() + " " + ap.getChannel()
                        // the entries hold whole dBm, truncated toward zero
                        + " " + (int) each.getStationMeasurement().getSignalStrength().dBmValue()
                        + " " + (int) each.getStationMeasurement().getNoise().dBmValue());
            }
        }
        return lines;
    }
}
