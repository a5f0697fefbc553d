package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.WeightFunction;

import java.util.Optional;
import java.util.function.BiPredicate;

/**
 * Searches the sample locations near a point for the best place of an access point.
 */
public interface LocationSearch {

    /**
     * A location found, with its score (estimate times distance weight).
     */
    final class Hit {
        private final long locationId;
        private final double score;

        public Hit(long locationId, double score) {
            this.locationId = locationId;
            this.score = score;
        }

        public long getLocationId() {
            return locationId;
        }

        public double getScore() {
            return score;
        }
    }

    void initialize(LocationSource locations, AdjustmentOptions options, RfEstimateSource estimates, long floorId);

    /**
     * @return the locations searched
     */
    LocationSource getResult();

    /**
     * Visits the locations within the radius of the centre (and inside the restriction area when
     * given), best score first, while the visitor returns true.
     */
    void search(Point2D center, double maxRadius, Optional<? extends WeightFunction> distanceWeight,
            Optional<MultiPolygon2D> restrictionArea, BiPredicate<Point2D, Hit> visitor);
}
