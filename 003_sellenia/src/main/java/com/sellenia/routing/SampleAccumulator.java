package com.sellenia.routing;

/**
 * Collects the weighted particles of one time step of the tracking filter into a snapshot: one
 * sample per slot, with later particles in the same slot merged into it, and the time (tag) the
 * samples refer to.
 */
public class SampleAccumulator {

    /** The particle species the samples come from. */
    final SlotGroup[] species;

    private final WeightedSnapshot samples;

    private long timestamp;

    public SampleAccumulator(SlotGroup[] species, int capacity) {
        this.species = species;
        this.samples = new WeightedSnapshot(capacity);
    }

    /** Drops the samples collected so far. */
    public void reset() {
        samples.reset();
    }

    /** Sets the time (or step) the samples refer to. */
    public void setTag(long tag) {
        this.timestamp = tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Adds a new sample for the particle with its weight (belief) and three weighted values (the
     * particle's score and sample value, and the step's smoothing), and returns its index, to
     * which further particles of the same slot are added with addIndexedSample.
     */
    public int addSample(PathNode member, double weight, double x, double y, double h) {
        return samples.add(member, weight, x, y, h);
    }

    /** Merges a particle into the sample with the given index. */
    public void addIndexedSample(PathNode member, int index, double weight, double x, double y, double h) {
        samples.accumulate(index, weight, x, y, h);
    }

    /**
     * Ends the step: turns the weighted value sums into averages and the weights into fractions
     * of the total weight.
     */
    public void finish() {
        if (samples.totalWeight > 0) {
            samples.normalize(samples.totalWeight);
        }
    }

    public boolean isEmpty() {
        return samples.count == 0;
    }

    public WeightedSnapshot getSamples() {
        return samples;
    }
}
