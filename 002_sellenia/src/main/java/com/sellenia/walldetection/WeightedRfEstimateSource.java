package com.sellenia.walldetection;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The estimates of another source multiplied by a weight per location (1 for locations without
 * a weight).
 */
public class WeightedRfEstimateSource implements RfEstimateSource {

    private final RfEstimateSource source;
    private final Map<Long, Double> weights;

    public WeightedRfEstimateSource(RfEstimateSource source, Map<Long, Double> weights) {
        this.source = source;
        this.weights = weights;
    }

    private double weight(long locationId) {
        Double weight = weights.get(locationId);
        return weight != null ? weight : 1d;
    }

    @Override
    public double getEstimate(long locationId) {
        return source.getEstimate(locationId) * weight(locationId);
    }

    @Override
    public void forEachEstimate(BiConsumer<Long, Double> visitor) {
        source.forEachEstimate((id, value) -> visitor.accept(id, value * weight(id)));
    }
}
