/*
 * Static helpers that measure coverage as the AP deployment area of each planning area, summed
 * over a list for a map total.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.util.DoubleCounter;

import java.util.List;

public class CoverageAreas {

    public static double totalCoverageArea(List<PlanningAreaComposite> areaSet) {
        DoubleCounter areaCounter = new DoubleCounter();
        areaSet.forEach(area -> {
            double coverageArea = polygonArea(area.getApDeploymentArea());
            areaCounter.update(coverageArea);
        });
        return areaCounter.getValue();
    }

    /**
     * Falls back to the bounding box area when the polygon area is NaN, infinite, zero or
     * negative; for example, a degenerate polygon inside a 4 by 5 box counts as 20.
     */
    public static double polygonArea(MultiPolygon2D apDeploymentArea) {
        double coverageArea = apDeploymentArea.getArea();
        if (Double.isFinite(coverageArea) && coverageArea > 0) {
            return coverageArea;
        } else {
            return apDeploymentArea.getBounds2D().getArea();
        }
    }

}
