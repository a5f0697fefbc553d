/*
 * Spreads map points apart so no two stay closer than 1e-10. Points are placed one by one into a
 * new map; a point within that distance of any placed point is moved by 2e-10 in x and tried
 * again. The result has the same keys, each with its original or moved point.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.series.MinimumCalculator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.util.Counter;
import com.sellenia.util.Flag;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PointSeparator {

    static Logger logger = Logger.getLogger("com.sellenia.planning.adjustment");

    public static <AdjustmentTarget> Map<AdjustmentTarget, MapPoint> adjustPoints(Map<AdjustmentTarget, MapPoint> inputPoints) {
        Map<AdjustmentTarget, MapPoint> resultsPoints = new HashMap<>();
        Counter shiftedPointsCount = new Counter();
        Counter placementAttempts = new Counter();
        Flag wasShifted = new Flag();
        // Which of two coinciding points gets moved depends on the input map's iteration order.
        // Example: two points at (5, 5): the first is placed; the second is 0 away, moves to x = 5
        // + 2e-10, is then 2e-10 away and is placed.
        inputPoints.entrySet().forEach((input) -> {
            MapPoint inputPoint = input.getValue();
            wasShifted.reset();
            // Nudge the point along x until it no longer coincides with an already placed one
            while (!tryPlacePoint(resultsPoints, input.getKey(), inputPoint)) {
                Point2D shiftedPoint = inputPoint.getPoint2D().addMe(2e-10, 0.0);
                inputPoint = new MapPoint(inputPoint.getMapId(), shiftedPoint);
                placementAttempts.update(1);
                wasShifted.raise();
            }
            if (wasShifted.isRaised()) {
                shiftedPointsCount.update(1);
            }
        });
        return resultsPoints;
    }

    /**
     * Puts the point only when its nearest placed point is at least 1e-10 away, so a false result
     * leaves the map unchanged.
     */
    private static <AdjustmentTarget> boolean tryPlacePoint(Map<AdjustmentTarget, MapPoint> existingPoints, AdjustmentTarget input, MapPoint inputLocation) {
        if (minDistanceTo(existingPoints, inputLocation) < 1e-10) {
            return false;
        }
        existingPoints.put(input, inputLocation);
        return true;
    }

    private static <AdjustmentTarget> double minDistanceTo(Map<AdjustmentTarget, MapPoint> existingPoints, MapPoint mapPoint) {
        MinimumCalculator mc = new MinimumCalculator();
        existingPoints.values().forEach((existing) -> {
            double d = existing.distance(mapPoint);
            mc.update(d);
        });
        return mc.getValue();
    }
}
