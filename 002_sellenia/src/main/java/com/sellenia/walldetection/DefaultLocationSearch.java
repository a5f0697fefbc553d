package com.sellenia.walldetection;

import com.sellenia.geometry2d.Circle2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.WeightFunction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;

/**
 * Scores each location within the radius by its estimate times the weight of its distance from
 * the centre; locations without a finite estimate are left out.
 */
public class DefaultLocationSearch implements LocationSearch {

    private LocationSource locations;
    private RfEstimateSource estimates;
    private long floorId;

    @Override
    public void initialize(LocationSource locations, AdjustmentOptions options, RfEstimateSource estimates,
            long floorId) {
        this.locations = locations;
        this.estimates = estimates != null ? estimates : options;
        this.floorId = floorId;
    }

    @Override
    public LocationSource getResult() {
        return locations;
    }

    @Override
    public void search(Point2D center, double maxRadius, Optional<? extends WeightFunction> distanceWeight,
            Optional<MultiPolygon2D> restrictionArea, BiPredicate<Point2D, Hit> visitor) {
        List<Object[]> scored = new ArrayList<>();
        locations.forEachLocation(floorId, new Circle2D(center, maxRadius), location -> {
            if (restrictionArea.isPresent() && !restrictionArea.get().contains(location.getPoint())) {
                return;
            }
            double estimate = estimates != null ? estimates.getEstimate(location.getID()) : 1d;
            if (!Double.isFinite(estimate)) {
                return;
            }
            double weight = distanceWeight.isPresent()
                    ? distanceWeight.get().getWeight(center.distance(location.getPoint()))
                    : 1d;
            scored.add(new Object[] { location, estimate * weight });
        });
        scored.sort(Comparator.comparingDouble((Object[] entry) -> (Double) entry[1]).reversed());
        for (Object[] entry : scored) {
            LocationPoint location = (LocationPoint) entry[0];
            if (!visitor.test(location.getPoint(), new Hit(location.getID(), (Double) entry[1]))) {
                return;
            }
        }
    }
}
