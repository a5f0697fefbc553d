/*
 * Weights each ring by its share of the rings' total area, clamped to the range 0 to 1, and hands
 * each ring with its weight to a callback.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.Flag;

import java.util.List;
import java.util.function.BiConsumer;

class RingAreaWeights {

    private List<LinearRing2D> rings;

    private double totalArea;

    private Flag useBoundsArea;

    public RingAreaWeights(List<LinearRing2D> rings) {
        this.rings = rings;

        this.useBoundsArea = new Flag();
        // A single ring with a NaN or non-positive area switches every ring to its bounding-box
        // area, so all the weights and the total stay on one scale.
        rings.forEach(ring -> {
            if (Double.isNaN(ring.getArea()) || ring.getArea() <= 0.0) {
                this.useBoundsArea.raise();
            }
        });

        DoubleCounter counter = new DoubleCounter();
        rings.forEach(ring -> {
            if (this.useBoundsArea.isRaised()) {
                counter.update(ring.getBounds2D().getArea());
            } else {
                counter.update(ring.getArea());
            }
        });
        this.totalArea = counter.getValue();
    }

    public void forEachWeighted(BiConsumer<LinearRing2D, Double> task) {

        this.rings.forEach((LinearRing2D ring) -> {
            double area = this.useBoundsArea.isRaised() ? ring.getBounds2D().getArea() : ring.getArea();
            // For areas 30 and 70, the total is 100 and the weights are 0.3 and 0.7.
            double estimate = area / totalArea;
            estimate = BasicMathUtils.limit(estimate, 0.0, 1.0);
            task.accept(ring, estimate);
        });
    }

}
