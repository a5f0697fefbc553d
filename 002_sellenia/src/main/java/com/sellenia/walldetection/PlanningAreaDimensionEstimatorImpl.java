/*
 * Estimates a typical minimum width and height of the AP deployment areas on each floor. For every
 * building, and every floor in it that has a map name, each area is swept with straight lines one
 * unit apart. The shortest piece of each line that lies inside the area goes into a histogram, and
 * the histogram's median becomes the floor's X or Y dimension. initialize must supply the
 * FloorLoader and ApDeploymentAreas before estimatePlanningAreaDimensions is called. If setDebug
 * is used, it must come before initialize for the floor-loader callback to fire.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.math.IntegerHistogram;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.environment.ApDeploymentAreaDimensions;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaDimensionEstimator;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class PlanningAreaDimensionEstimatorImpl implements PlanningAreaDimensionEstimator {
    private static Logger log = Logger.getLogger("com.sellenia.planning.environment");

    /**
     * Stays empty unless setDebug yields a listener; every debug hook goes through ifPresent, so
     * the estimate is computed the same way in both cases.
     */
    private Optional<PlanningDebugListener> debugListener = Optional.empty();
    private FloorLoader floorLoader;
    private ApDeploymentAreas apDeploymentAreas;

    @Override
    public void setDebug(PrintStreamPool printStreamPool) {
        this.debugListener = PlanningDebugListener.create(printStreamPool);
    }

    @Override
    public void initialize(FloorLoader floorLoader, ApDeploymentAreas apDeploymentAreas) {
        this.floorLoader = floorLoader;
        this.apDeploymentAreas = apDeploymentAreas;
        debugListener.ifPresent(l -> l.onFloorLoader(floorLoader));
    }

    @Override
    public ApDeploymentAreaDimensions estimatePlanningAreaDimensions() {
        PlanningAreaDimensions areaDims = new PlanningAreaDimensions();

        Set<Building> buildings = floorLoader.getBuildings();
        for (Building building : buildings) {
            List<Floor> floors = floorLoader.getFloorsInOrder(building.getBuildingId());
            for (Floor floor : floors) {
                // Skip if no floor map ID
                String mapId = floorLoader.getMapNameForFloor(floor.getFloorId());
                // Such floors get no entry in the result at all, not even zeros.
                if (mapId == null) {
                    continue;
                }

                IntegerHistogram xMinMhg = new IntegerHistogram();
                IntegerHistogram yMinMhg = new IntegerHistogram();
                int numAreas = apDeploymentAreas.getNumberOfAreas(floor.getFloorId());
                for (int i=0; i < numAreas; i++) {
                    MultiPolygon2D area = apDeploymentAreas.getArea(floor.getFloorId(), i);
                    // Vertical sweep lines measure extent along Y, so they feed the Y histogram,
                    // and horizontal lines feed the X histogram; both histograms collect over all
                    // areas of the floor.
                    accumulateCutLengths(mapId, yMinMhg, area, true);
                    accumulateCutLengths(mapId, xMinMhg, area, false);
                }

                debugListener.ifPresent(l -> l.onHistograms(xMinMhg, yMinMhg, mapId));

                // Estimate 50%
                double xMin = xMinMhg.getPercentile(0.5);
                double yMin = yMinMhg.getPercentile(0.5);

                // A floor with no areas gets 0 by 0 whatever the histograms hold. Otherwise, a NaN
                // median on either axis replaces both values with the width and height of the
                // floor's area bounding box.
                if (numAreas == 0) {
                    xMin = 0;
                    yMin = 0;
                }
                else if (Double.isNaN(xMin) || Double.isNaN(yMin)) {
                    Rectangle2D bbox = apDeploymentAreas.getAreaBoundingBox(floor.getFloorId());
                    log.warn("Planning area dimensions for floor:" + floor.getFloorId() + " could not be estimated. Using planning area bounding box instead.");
                    xMin = bbox.getWidth();
                    yMin = bbox.getHeight();
                }

                areaDims.putDimensions(floor.getFloorId(), xMin, yMin);
            }
        }

        return areaDims;
    }

    /**
     * Widens the area's bounding box by border on each axis around its centre, then walks integer
     * coordinates across it. Example: a box 10 wide centred at x=5 becomes 12 wide,
     * minX=(int)(5-6)=-1, and vertical lines run at x=-1 through 10, which is twelve lines. The
     * cast truncates toward zero, so a negative start rounds up. For each line, only the shortest
     * segment returned by getCuts is recorded, truncated to an int and added with weight 1.0.
     * Lines that hit nothing add nothing.
     */
    private void accumulateCutLengths(String mapId, IntegerHistogram mhg, MultiPolygon2D area, boolean vertical) {
        final int steps = 1;
        final double border = 2;

        // Expand BBOX
        Rectangle2D bbox = area.getBounds2D();
        Point2D middle = bbox.getMiddlePoint();
        double width = bbox.getWidth() + border;
        double height = bbox.getHeight() + border;
        int minX = (int)(middle.getX() - width/2);
        int minY = (int)(middle.getY() - height/2);

        // Step in integer increments
        int startCoord = vertical ? minX : minY;
        double coordLength = vertical ? width : height;
        for (int coord = startCoord; coord < startCoord + coordLength; coord+= steps) {
            Edge2D cutEdge;
            if (vertical) {
                cutEdge = new Edge2D(coord, minY, coord, minY + height);
            }
            else {
                cutEdge = new Edge2D(minX, coord, minX + width, coord);
            }

            // Get cuts
            Edge2D[] cuts = area.getCuts(cutEdge);
            debugListener.ifPresent(l -> l.onCuts(mapId, cutEdge, vertical, cuts));

            // Find min-length cut
            if (cuts != null && cuts.length > 0) {
                double minLen = Double.NaN;
                for (int i=0; i < cuts.length; i++) {
                    Edge2D cut = cuts[i];
                    double len = cut.length();
                    // The NaN start lets the first cut set the minimum, and any later shorter cut
                    // replaces it.
                    if (Double.isNaN(minLen) || len < minLen) {
                        minLen = len;
                    }
                }

                if (!Double.isNaN(minLen)) {
                    mhg.add((int)minLen, 1.0);
                    // Copied into a final local so the lambda can capture it, since minLen is
                    // reassigned in the loop.
                    final double minCutLength = minLen;
                    debugListener.ifPresent(l -> l.onCutLength(mapId, cutEdge, vertical, minCutLength));
                }
            }
        }
    }
}
