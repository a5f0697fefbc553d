/*
 * Spreads an area's radio estimate for one band over the rings of the area's AP deployment polygon
 * and samples points along each ring's outline. RingAreaWeights gives each ring its share of the
 * total area, and the rounded share of the estimate sets that ring's point count. Every sampled
 * point goes into the given BandRadios, tagged with this sampler's map id and the planning area
 * id, and countPoints returns how many points were actually added.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.util.Counter;
import com.sellenia.wifi.FrequencyBand;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Maps out radio locations of a planning area by spreading them
 * out on the edge of the boundaries.
 */
public class AreaSampler implements PointCounter {

    private static final Logger logger = Logger.getLogger("com.sellenia.planning.hotspot.loc");

    private final PlanningAreaComposite planningArea;

    private final FrequencyBand band;

    private final PlanningAreaRequirementEstimate requirements;

    private final long mapId;

    private Optional<Object> pendingValue = Optional.empty();

    public AreaSampler(
        long mapId,
        PlanningAreaComposite planningArea,
        FrequencyBand band,
        PlanningAreaRequirementEstimate requirements
    ) {
        this.mapId = mapId;
        this.planningArea = planningArea;
        this.band = band;
        this.requirements = requirements;
    }

    @Override
    public int countPoints(BandRadios radios) {
        List<LinearRing2D> rings = this.planningArea.getApDeploymentArea().getEnclosingPolygon().getRings();
        double radioAmount = this.requirements.getEstimate(band);
        // An estimate below 0.0001 adds no radios, so an area with no demand on this band leaves
        // the radio set unchanged.
        if (radioAmount < 0.0001) {
            return 0;
        }
        Counter counter = new Counter();
        Counter pointCounter = new Counter();
        Counter areaCounter = new Counter();
        RingAreaWeights rings2 = new RingAreaWeights(rings);
        rings2.forEachWeighted((LinearRing2D linearRing2D, Double weight) -> {

            EdgePath2D path2d = new EdgePath2D(linearRing2D.getPointsComplete());

            double samples = radioAmount * weight;
            // Rounding is per ring, so the total can differ from the estimate: an estimate of 5
            // with weights 0.7 and 0.3 gives 3.5 rounded to 4 and 1.5 rounded to 2, six points in
            // all.
            samples = Math.round(samples);

            if (samples < 0.0001) {
                return;
            }

            // pointCounter counts the points the sampler actually emits for this ring; it is reset
            // for each ring and then added to the running total.
            pointCounter.reset();
            path2d.samplePathWithNPoints((int) samples, (Point2D point, Edge2D edge2d) -> {
                radios.addRadio(
                    new MapPoint(this.mapId, point.getX(), point.getY()),
                    Optional.of(this.planningArea.getPlanningAreaId()));
                pointCounter.update(1);
            });

            areaCounter.update(1);

            counter.update(pointCounter.getValue());
        });

        return counter.getValue();
    }

}
