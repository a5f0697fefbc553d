package com.sellenia.walldetection;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The estimates of a source scaled to 0..1 by the largest estimate of the model's locations, as
 * used to compare candidate access point locations.
 */
public class EstimateResult implements RfEstimateSource {

    private final CoverageSettings model;
    private final Map<Long, Double> normalized = new HashMap<>();

    public EstimateResult(CoverageSettings model, RfEstimateSource source) {
        this.model = model;
        double max = 0d;
        Map<Long, Double> raw = new HashMap<>();
        source.forEachEstimate((id, value) -> raw.put(id, value));
        for (Double value : raw.values()) {
            if (value != null && Double.isFinite(value)) {
                max = Math.max(max, Math.abs(value));
            }
        }
        for (Map.Entry<Long, Double> entry : raw.entrySet()) {
            double value = entry.getValue() != null ? entry.getValue() : Double.NaN;
            normalized.put(entry.getKey(), max > 0d ? value / max : value);
        }
    }

    public CoverageSettings getModel() {
        return model;
    }

    @Override
    public double getEstimate(long locationId) {
        Double value = normalized.get(locationId);
        return value != null ? value : Double.NaN;
    }

    @Override
    public void forEachEstimate(BiConsumer<Long, Double> visitor) {
        normalized.forEach(visitor);
    }
}
