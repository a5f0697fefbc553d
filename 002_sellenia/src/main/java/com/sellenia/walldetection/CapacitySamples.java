package com.sellenia.walldetection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The capacity (Mbps) a client gets, by the radio (sample) it uses.
 */
public class CapacitySamples {

    /**
     * A radio a client uses, with the signal it has.
     */
    public static final class Sample {
        private final ApId apId;
        private final double signalDbm;

        Sample(ApId apId, double signalDbm) {
            this.apId = apId;
            this.signalDbm = signalDbm;
        }

        /**
         * @return the id of the radio, as an Integer for look-ups by index
         */
        public Integer getApId() {
            return apId.getId();
        }

        public double getSignalDbm() {
            return signalDbm;
        }
    }

    private final List<Sample> samples = new ArrayList<>();
    private final List<Double> capacities = new ArrayList<>();

    void add(Sample sample, double capacityMbps) {
        samples.add(sample);
        capacities.add(capacityMbps);
    }

    public void forEachSample(BiConsumer<Sample, Double> consumer) {
        for (int i = 0; i < samples.size(); i++) {
            consumer.accept(samples.get(i), capacities.get(i));
        }
    }

    public List<Sample> getSamples() {
        return Collections.unmodifiableList(samples);
    }

    public boolean isEmpty() {
        return samples.isEmpty();
    }
}
