/*
 * Adapter that multiplies each value by a fixed factor before forwarding it with its key to a
 * wrapped consumer, e.g. 0.4 with scale 50 forwards 20.
 */
package com.sellenia.walldetection;

import java.util.function.BiConsumer;

class ScaledCapacityConsumer implements BiConsumer<PlacementKey, Double> {

    final BiConsumer<PlacementKey, Double> consumer;

    final double scale;

    final CapacityRequirementPerformer owner;

    ScaledCapacityConsumer(CapacityRequirementPerformer owner,
                           BiConsumer<PlacementKey, Double> consumer,
                           double scale) {
        this.owner = owner;
        this.consumer = consumer;
        this.scale = scale;
    }

    public void acceptScaled(PlacementKey key, Double value) {
        consumer.accept(key, value * scale);
    }

    @Override
    public void accept(PlacementKey key, Double value) {
        acceptScaled(key, value);
    }
}
