/*
 * Finds the closest of a series of measurements to one fixed position, within a maximum distance.
 * The caller creates one finder per query, passes each candidate with its route to handle, then
 * reads getNearestMeasurement. The best distance so far is shared state, so a finder should not be
 * reused for another query.
 */
package com.sellenia.sitesurvey.ui.inspection;

import com.sellenia.commons.geometry.transform.IdentityTransform;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.survey.model.map.Position;

public class NearestMeasurementFinder<T> {

    private final Position position;
    private final Transform transform;
    private ValueByFrequencyMeasurement<T> nearestMeasurement;
    /**
     * Starts at the maximum distance, so only measurements strictly closer than it are kept. It
     * then shrinks as closer measurements are found.
     */
    private double nearestMeasurementDistance;

    public NearestMeasurementFinder(Position position) {
        // With infinity as the limit, any measurement on the same map can be picked.
        this(position, Double.POSITIVE_INFINITY);
    }

    public NearestMeasurementFinder(Position position, double maxDistance) {
        this(position, maxDistance, IdentityTransform.INSTANCE);
    }

    public NearestMeasurementFinder(Position position, double maxDistance, Transform transform) {
        this.position = position;
        this.nearestMeasurementDistance = maxDistance;
        this.transform = transform;
    }

    public ValueByFrequencyMeasurement<T> getNearestMeasurement() {
        return nearestMeasurement;
    }

    /**
     * The route gives the measurement's position at its time point. Measurements on another map
     * are skipped. Because the test uses strict less-than, on a tie the earlier measurement wins:
     * with a limit of 5 and distances 7, 3, 3 in turn, the first 3 is kept. If nothing qualifies
     * the result stays null.
     */
    public void handle(Route route, ValueByFrequencyMeasurement<T> measurement) {
        Position valuePosition = route.positionAt(measurement.getTimePoint());
        if (!valuePosition.hasSameMap(position)) {
            return;
        }
        double distance = valuePosition.pointDistance(position, transform);
        if (distance < this.nearestMeasurementDistance) {
            this.nearestMeasurementDistance = distance;
            this.nearestMeasurement = measurement;
        }
    }

}
