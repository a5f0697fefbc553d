package com.sellenia.rssidataalgorithms.aplocationoptimization;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The access-point location estimate moves toward the strongest measurements.
 */
class WeightedAverageOptimizerTest {

    @Test
    void estimateLiesNearTheStrongestMeasurement() {
        double[][] locations = {{0, 0}, {10, 0}, {0, 10}, {10, 10}};
        double[] rssi = {-70, -70, -70, -40};

        double[] estimate = new WeightedAverageOptimizer(locations, rssi).optimize_ap_location();

        // The plain centre is (5, 5); the -40 dBm reading at (10, 10) weighs 1000 times the others.
        assertTrue(estimate[0] > 9.9 && estimate[1] > 9.9, "near (10, 10): " + estimate[0] + ", " + estimate[1]);
        assertEquals(estimate[0], estimate[1], 1e-9);
    }

    @Test
    void tenDecibelsStrongerWeighsTenTimesAsMuch() {
        double[] estimate = new WeightedAverageOptimizer(new double[][] {{0, 0}, {11, 0}}, new double[] {-30, -40})
                .optimize_ap_location();

        assertEquals(1.0, estimate[0], 1e-9);
        assertEquals(0.0, estimate[1], 1e-9);
    }

    @Test
    void equalMeasurementsGiveTheCentre() {
        double[] estimate = new WeightedAverageOptimizer(new double[][] {{0, 0}, {4, 0}, {4, 6}, {0, 6}},
                new double[] {-60, -60, -60, -60}).optimize_ap_location();

        assertEquals(2.0, estimate[0], 1e-9);
        assertEquals(3.0, estimate[1], 1e-9);
    }
}
