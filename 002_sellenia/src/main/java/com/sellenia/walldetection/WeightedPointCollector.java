/*
 * Adds grid cells lying inside one deployment polygon to a shared weighted average and counter,
 * and raises the shared flag so findPosition keeps widening rings; cells outside change nothing.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.util.Counter;
import com.sellenia.util.Flag;

class WeightedPointCollector implements WeightedLocationVisitor {
    final MultiPolygon2D area;
    final AveragePoint2D average;
    final Counter counter;
    final Flag flag;
    final WallAttenuationAdjuster owner;

    WeightedPointCollector(WallAttenuationAdjuster owner, MultiPolygon2D area, AveragePoint2D average, Counter counter, Flag flag) {
        this.owner = owner;
        this.area = area;
        this.average = average;
        this.counter = counter;
        this.flag = flag;
    }

    @Override
    public void visit(WeightedLocation capsule) {
        if (area.contains(capsule.location)) {
            average.update(capsule.location, capsule.getWeight());
            counter.update(1);
            // One inside cell per ring is enough to keep the ring loop going.
            flag.raise();
        }
    }
}
