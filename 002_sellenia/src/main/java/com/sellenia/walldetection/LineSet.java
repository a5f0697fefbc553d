/*
 * Answers parallelism and distance queries of an edge against a set of DoorLine objects, each
 * through EdgeUtils2D.isParallel on the line's edge with an angle limit, reading the distance it
 * reports through an AtomicReference.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.util.EdgeUtils2D;
import com.sellenia.math.series.MinimumCalculator;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class LineSet {
    private Set<DoorLine> lines;

    public LineSet(Set<DoorLine> lines) {
        this.lines = lines;
    }

    /**
     * Minimum reported distance over lines within maxAngle of the edge; the holder is reset to NaN
     * before each line so no earlier distance carries over.
     */
    public double getMinDistance(Edge2D edge, double maxAngle) {
        MinimumCalculator minimumCalculator = new MinimumCalculator();
        AtomicReference<Double> distance = new AtomicReference<>();
        for (DoorLine line : lines) {
            distance.set(Double.NaN);
            if (EdgeUtils2D.isParallel(line.getEdge(), edge, Double.MAX_VALUE, Double.NaN, maxAngle, distance)) {
                minimumCalculator.update(distance.get());
            }
        }
        return minimumCalculator.getValue();
    }

    /**
     * NaN when the line is not within maxAngle of the edge.
     */
    public double getDistance(Edge2D edge, DoorLine line, double maxAngle) {
        AtomicReference<Double> distance = new AtomicReference<>();
        if (EdgeUtils2D.isParallel(line.getEdge(), edge, Double.MAX_VALUE, Double.NaN, maxAngle, distance)) {
            return distance.get();
        }
        return Double.NaN;
    }

    public Set<DoorLine> findParallelLines(Edge2D edge, double maxAngle, double maxDistance) {
        Set<DoorLine> parallelLines = new HashSet<>();
        AtomicReference<Double> distance = new AtomicReference<>();
        for (DoorLine line : lines) {
            distance.set(Double.NaN);
            if (EdgeUtils2D.isParallel(line.getEdge(), edge, Double.MAX_VALUE, Double.NaN, maxAngle, distance)) {
                // A NaN distance compares false here, so such a line is never added.
                if (distance.get() <= maxDistance) {
                    parallelLines.add(line);
                }
            }
        }
        return parallelLines;
    }

    public int getLineCount() {
        return this.lines.size();
    }
}
