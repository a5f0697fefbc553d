package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.planning.api.environment.ApDeploymentAreas;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the sample locations of a floor on a square grid of the sample distance, at the
 * centres of the grid cells that lie inside an access point deployment area.
 */
public class RfModelAlgorithm {

    /**
     * @param firstId        id of the first location made
     * @param pixelsPerMeter scale of the map
     * @return the locations of the floor
     */
    public List<LocationPoint> sample(long floorId, ApDeploymentAreas areas, double sampleDistanceM,
            double pixelsPerMeter, long firstId) {
        List<LocationPoint> locations = new ArrayList<>();
        double step = sampleDistanceM * (pixelsPerMeter > 0d ? pixelsPerMeter : 1d);
        if (!(step > 0d)) {
            return locations;
        }
        double cellArea = step * step;
        long id = firstId;
        for (MultiPolygon2D area : areas.getAreasForFloor(floorId)) {
            Rectangle2D bounds = area.getBounds2D();
            for (double y = bounds.getMinY() + step / 2d; y < bounds.getMaxY(); y += step) {
                for (double x = bounds.getMinX() + step / 2d; x < bounds.getMaxX(); x += step) {
                    Point2D point = new Point2D(x, y);
                    if (area.contains(point)) {
                        locations.add(new LocationPoint(id++, floorId, point, cellArea));
                    }
                }
            }
        }
        return locations;
    }
}
