/*
 * Groups the walls and attenuation areas of one floor of a planning area by obstacle kind, floor
 * id and geometry, and turns each group into a per-metre attenuation slope. Each add call updates
 * three per-key records: an average, an accumulated quantity and a vertical hit factor.
 * computeAttenuation has to run after all obstacles are added. It combines those records with the
 * floor material, settings.adjustmentFactor and the coverage-area size into a value/min/max
 * triplet per group. getAttenuationAt sums those triplets scaled by distance, so calls made before
 * computeAttenuation add nothing.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.series.Average;
import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class FloorAttenuationModel {

    /**
     * Holds every key ever added, with its floor id; computeAttenuation iterates this map, so its
     * keys define the set of groups.
     */
    private Map<String, Long> floorIdByKey = new HashMap<>();

    /**
     * Walls feed their attenuationDB here and areas always feed 1.5, so an area group averages
     * 1.5; computeAttenuation uses the average as its correction multiplier.
     */
    private Map<String, Average> averageByKey = new HashMap<>();

    /**
     * Accumulates wall area for wall keys and boundaryLineHeightM for area keys;
     * computeAttenuation divides the result by the coverage area.
     */
    private Map<String, DoubleCounter> counterByKey = new HashMap<>();

    /**
     * Only the factor from the most recent add call for a key survives, because put overwrites the
     * earlier one.
     */
    private Map<String, Double> verticalFactorByKey = new HashMap<>();

    /**
     * Filled only by computeAttenuation, with one value/min/max triplet per key; read by
     * getAttenuationAt and hasNoObstacles.
     */
    private Map<String, DoubleTriplet> attenuationByKey = new HashMap<>();

    private final PlanningAreaComposite planningArea;

    private final String floorName;

    private final WallEffectSettings settings;

    private PrintStreamPool printStreamPool;

    public FloorAttenuationModel(PlanningAreaComposite planningArea, String floorName,
            WallEffectSettings settings) {
        this.planningArea = planningArea;
        this.floorName = floorName;
        this.settings = settings;
    }

    public void setPrintStreamPool(PrintStreamPool printStreamPool) {
        this.printStreamPool = printStreamPool;
    }

    /**
     * Joins the floor name and planning area id, e.g. floor "B2" in area 7 gives "B2-7"; this
     * string also names the FloorResult debug output.
     */
    public String getFloorKey() {
        return this.floorName + "-" + this.planningArea.getPlanningAreaId();
    }

    public void addWallObstacle(Wall wall, long floorId, double area,
            double attenuationDB, double verticalHitFactor) {
        // Walls on the same floor with equal width and edge heights share one group. A NaN height
        // prints as '?', e.g. floorId 3, width 0.2, heights NaN and 2.5 give "W-m-3w-0.2l-?u-2.5".
        String key = wallKey(floorId, wall.getWidth(), wall.getLowerEdgeHeightFromFloorM(),
                wall.getUpperEdgeHeightFromFloorM());
        floorIdByKey.put(key, floorId);
        Average average = averageByKey.get(key);
        if (average == null) {
            average = new Average();
            averageByKey.put(key, average);
        }
        average.update(attenuationDB);
        DoubleCounter counter = counterByKey.get(key);
        if (counter == null) {
            counter = new DoubleCounter();
            counterByKey.put(key, counter);
        }
        counter.update(area);
        this.verticalFactorByKey.put(key, verticalHitFactor);
    }

    public void addAreaObstacle(AttenuationArea area, long floorId,
            double boundaryLineHeightM, double verticalHitFactor) {
        // Area keys start with "A-" and carry no width, so they never match a wall key even for
        // the same heights.
        String key = areaKey(floorId, area.getLowerEdgeHeightFromFloorM(),
                area.getUpperEdgeHeightFromFloorM());
        floorIdByKey.put(key, floorId);
        DoubleCounter counter = counterByKey.get(key);
        if (counter == null) {
            counter = new DoubleCounter();
            counterByKey.put(key, counter);
        }
        Average average = averageByKey.get(key);
        if (average == null) {
            average = new Average();
            averageByKey.put(key, average);
        }
        average.update(1.5);
        counter.update(boundaryLineHeightM);
        this.verticalFactorByKey.put(key, verticalHitFactor);
    }

    private String wallKey(long floorId, double width, double lowerEdgeHeightFromFloorM,
            double upperEdgeHeightFromFloorM) {
        return "W-m-" + floorId
                + "w-" + width
                + "l-" + (!Double.isNaN(lowerEdgeHeightFromFloorM) ? lowerEdgeHeightFromFloorM : "?") +
                "u-" + (!Double.isNaN(upperEdgeHeightFromFloorM) ? upperEdgeHeightFromFloorM : "?");
    }

    private String areaKey(long floorId, double lowerEdgeHeightFromFloorM, double upperEdgeHeightFromFloorM) {
        return "A-m-" + floorId
                + "l-" + (!Double.isNaN(lowerEdgeHeightFromFloorM) ? lowerEdgeHeightFromFloorM : "?") +
                "u-" + (!Double.isNaN(upperEdgeHeightFromFloorM) ? upperEdgeHeightFromFloorM : "?");
    }

    /**
     * materialByFloor must hold a Material for every floor id passed to the add methods, or the
     * lookup returns null and the dereference fails. k widens the material attenuation by the same
     * fraction downward for the min bound and upward for the max bound. Running it again
     * overwrites each key's triplet but keeps the accumulated groups.
     */
    public void computeAttenuation(TargetEnvironment targetEnvironment, Map<Long, Material> materialByFloor, double k) {
        PrintStream debugOutput = null;
        if (this.printStreamPool != null) {
            debugOutput = this.printStreamPool.getOutput("FloorData-" + TextUtil.makeValidFilename(floorName));
        }
        // A zero coverage area turns the ratio below into an infinite or NaN value.
        double area = planningArea.getPlanningCoverageArea().getMapPolygon().getPolygon().getArea();
        for (Map.Entry<String, Long> entry : floorIdByKey.entrySet()) {
            String key = entry.getKey();
            Long floorId = entry.getValue();
            Material material = materialByFloor.get(floorId);
            double attenuationDB = material.getAttenuationFactor();
            double verticalHitFactor = this.verticalFactorByKey.get(key);
            DoubleCounter counter = counterByKey.get(key);
            if (counter == null) {
                continue;
            }
            double correction = 1.0;
            Average average = this.averageByKey.get(key);
            if (average != null) {
                correction = average.getAverage();
            }
            double adjustmentFactor = settings.adjustmentFactor;
            // Example: adjustmentFactor 1, verticalHitFactor 0.5, material 10 dB, accumulated 20
            // over area 200 and correction 1.5 give 1*0.5*10*0.1*1.5 = 0.75 per metre. With k 0.2
            // the bounds use 8 and 12 dB, giving 0.6 and 0.9.
            double result = adjustmentFactor * verticalHitFactor * attenuationDB * (counter.getValue() / area) * correction;
            double minResult = adjustmentFactor * verticalHitFactor * (attenuationDB - attenuationDB * k) * (counter.getValue() / area) * correction;
            double maxResult = adjustmentFactor * verticalHitFactor * (attenuationDB + attenuationDB * k) * (counter.getValue() / area) * correction;
            DoubleTriplet attenuationResult = new DoubleTriplet(result, minResult, maxResult);
            attenuationByKey.put(key, attenuationResult);
            // Logs through WallEffectEstimator's logger; the "k:" label carries this group's
            // result value.
            if (WallEffectEstimator.log.isDebugEnabled()) {
                WallEffectEstimator.log.debug("Floor " + this.floorName + " Obstacle type key:" + key
                        + " attenuation (weighted average):" + attenuationDB
                        + " verticalHitFactor:" + verticalHitFactor
                        + " correction:" + correction
                        + " wallAreaSum: " + counter.getValue()
                        + " area:" + area
                        + " wallAreaSum/area:" + (counter.getValue() / area)
                        + " k:" + result
                );
            }
            if (debugOutput != null) {
                debugOutput.println("Obstacle type key:" + key);
                debugOutput.println("Attenuation (weighted average):" + attenuationDB);
                debugOutput.println("verticalHitFactor:" + verticalHitFactor);
                debugOutput.println("Correction:" + correction);
                debugOutput.println("WallAreaSum: " + counter.getValue());
                debugOutput.println("Area:" + area);
                debugOutput.println("WallAreaSum/area:" + (counter.getValue() / area));
                debugOutput.println("k:" + result);
            }
        }
        if (printStreamPool != null) {
            PrintStream printStream = printStreamPool.getOutput("FloorResult-" + TextUtil.makeValidFilename(getFloorKey()));
            printStream.println("#distanceM\tAttenuation(dB)");
            DoubleTriplet attenuation;
            // Samples distances from 1 to 99.5 m in 0.5 m steps, 198 rows, printing only
            // getValue() of each triplet.
            for (double d = 1; d < 100; d += 0.5) {
                attenuation = getAttenuationAt(d);
                printStream.print(d);
                printStream.print("\t");
                printStream.println(attenuation.getValue());
            }
        }
    }

    /**
     * Reflects computed groups only, so it returns true before computeAttenuation even when
     * obstacles were added.
     */
    public boolean hasNoObstacles() {
        return attenuationByKey.isEmpty();
    }

    /**
     * Linear in distance: each group's triplet is multiplied by the distance and summed, skipping
     * triplets that report isNaN. For example, slopes 0.75 and 0.25 at 10 m sum to 10. The total
     * passes through limitToMin(0) before it is returned.
     */
    public DoubleTriplet getAttenuationAt(double distance) {
        DoubleTriplet attenuation = new DoubleTriplet(0, 0, 0);
        for (DoubleTriplet obstacleAttenuation : attenuationByKey.values()) {
            if (!obstacleAttenuation.isNaN()) {
                attenuation = attenuation.plus(obstacleAttenuation.multiply(distance));
            }
        }
        return attenuation.limitToMin(0);
    }

}
