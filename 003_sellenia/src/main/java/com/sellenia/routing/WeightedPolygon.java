/*
 * Polygon copy carrying a lower bound, an upper bound and an attenuation value, all fixed at
 * construction. Only the lower bound and the attenuation have accessors in this class.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Polygon;

public class WeightedPolygon extends Polygon {
    private final double lowerBound;
    private final double upperBound;
    private final double attenuation;

    public WeightedPolygon(Polygon polygon, double lowerBound,
            double upperBound, double attenuation) {
        super(polygon);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.attenuation = attenuation;
    }

    public final double getLowerBound() {
        return lowerBound;
    }

    public final double getAttenuation() {
        return attenuation;
    }
}
