package com.sellenia.positioning.system.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The positioning engine: the signal statistics builder of the factory turns the scans
 * and signal strength measurements of a survey into per-source statistics, as the main
 * program's SignalStatisticsMapper feeds it.
 */
class SignalStatisticsJobTest {

    /** Summaries merged into one, as the physical source statistics merge those of its logical sources. */
    @Test
    void mergedSummariesKeepMeanAndSpread() {
        // -50 dBm twice and -60 dBm twice: mean -55, variance 25
        SignalValueSummary merged = new SignalValueSummary(1, 2, 2, -50, 0, -50, 1);
        merged.add(new SignalValueSummary(1, 2, 2, -60, 0, -60, 1));
        assertEquals(-55, merged.getAverage(), 1e-3);
        assertEquals(25, merged.getVariance(), 1e-3);
        // into an empty summary
        SignalValueSummary empty = new SignalValueSummary();
        empty.add(new SignalValueSummary(1, 2, 2, -50, 4, -48, 1));
        assertEquals(-50, empty.getAverage(), 1e-3);
        assertEquals(4, empty.getVariance(), 1e-3);
    }

    /** A summary without a maximum yet takes the maximum of the summary added to it, and keeps its own when the added one has none. */
    @Test
    void mergedSummariesTakeTheKnownMaximum() {
        SignalValueSummary empty = new SignalValueSummary();
        empty.add(new SignalValueSummary(1, 2, 2, -50, 4, -48, 1));
        assertEquals(-48, empty.getMaximum(), 1e-3);
        empty.add(new SignalValueSummary());
        assertEquals(-48, empty.getMaximum(), 1e-3);
    }

    @Test
    void builderSummarisesSurveyScansPerSignalSource() {
        SignalStatisticsBuilder builder = PositioningSystemFactory.createSignalStatisticsBuilder();
        assertNotNull(builder);
        List<SignalStatistics> result = new ArrayList<SignalStatistics>();
        builder.setSignalStatisticsListener(result::add);

        // Survey 7: six scans a second apart. Source 1 is heard in every scan at -50, -52, ..., -60 dBm;
        // source 2 only in the even scans at -70 dBm.
        long t0 = 1_700_000_000_000L;
        double[] source1 = { -50, -52, -54, -56, -58, -60 };
        for (int i = 0; i < source1.length; i++) {
            long start = t0 + 1000L * i;
            builder.addScanning(new Scanning(i, 7, 0, start, start + 200, -1, -1));
            builder.addSignalStrengthMeasurement(new SignalStrengthMeasurement(7, new Date(start + 100), i, 1, source1[i], 1));
            if (i % 2 == 0) {
                builder.addSignalStrengthMeasurement(new SignalStrengthMeasurement(7, new Date(start + 150), i, 2, -70, 6));
            }
        }
        builder.forceBuild();
        System.out.println("statistics " + result);

        assertFalse(result.isEmpty(), "statistics built");
        double scans1 = 0, observed1 = 0, sum1 = 0, scans2 = 0, observed2 = 0;
        float max1 = Float.NEGATIVE_INFINITY;
        long previousEnd = Long.MIN_VALUE;
        for (SignalStatistics s : result) {
            assertEquals(7, s.getSurveyId());
            assertTrue(s.getStartTime() <= s.getSummaryTime() && s.getSummaryTime() <= s.getEndTime(), s.toString());
            assertTrue(s.getStartTime() >= t0 && s.getEndTime() <= t0 + 5200, s.toString());
            assertTrue(s.getStartTime() > previousEnd, "statistics cover separate time spans: " + result);
            previousEnd = s.getEndTime();
            for (SignalValueSummary v : s.getSignalStrengthSummaries()) {
                assertTrue(v.getObservationCount() <= v.getScanCount(), v.toString());
                if (v.getLogicalSignalSourceId() == 1) {
                    scans1 += v.getScanCount();
                    observed1 += v.getObservationCount();
                    sum1 += v.getAverage() * v.getObservationCount();
                    max1 = Math.max(max1, v.getMaximum());
                    assertTrue(v.getMaximum() >= v.getAverage(), v.toString());
                } else {
                    assertEquals(2, v.getLogicalSignalSourceId());
                    assertEquals(-70, v.getAverage(), 1e-3);
                    scans2 += v.getScanCount();
                    observed2 += v.getObservationCount();
                }
            }
        }
        // every scan counted once, every measurement observed once
        assertEquals(6, scans1, 1e-6);
        assertEquals(6, observed1, 1e-6);
        assertEquals(-55, sum1 / observed1, 1e-3);
        assertEquals(-50, max1, 1e-3);
        assertEquals(3, observed2, 1e-6);
        assertTrue(scans2 >= observed2 && scans2 <= 6, "scans of source 2: " + scans2);
    }

    /** The builder goes on after a forced build: the scans that follow are counted once. */
    @Test
    void scansAfterAForcedBuildAreCountedOnce() {
        SignalStatisticsBuilder builder = PositioningSystemFactory.createSignalStatisticsBuilder();
        List<SignalStatistics> result = new ArrayList<SignalStatistics>();
        builder.setSignalStatisticsListener(result::add);

        long t0 = 1_700_000_000_000L;
        for (int i = 0; i < 6; i++) {
            long start = t0 + 1000L * i;
            builder.addScanning(new Scanning(i, 7, 0, start, start + 200, -1, -1));
            builder.addSignalStrengthMeasurement(new SignalStrengthMeasurement(7, new Date(start + 100), i, 1, -50, 1));
            if (i == 2) {
                builder.forceBuild();
            }
        }
        builder.forceBuild();

        double scans = 0;
        long previousEnd = Long.MIN_VALUE;
        for (SignalStatistics s : result) {
            assertTrue(s.getStartTime() > previousEnd, "statistics cover separate time spans: " + result);
            previousEnd = s.getEndTime();
            for (SignalValueSummary v : s.getSignalStrengthSummaries()) {
                scans += v.getScanCount();
            }
        }
        assertEquals(6, scans, 1e-6, "every scan counted once: " + result);
    }
}
