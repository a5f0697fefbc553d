package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.Iterator;
import java.util.List;

/**
 * Places map points in a floor coordinate system from projection points whose map and floor
 * positions are both known. The map-to-floor transform is the affine transform fitted to those
 * points by least squares, so it needs at least three points that are not on one line; with
 * fewer, or with collinear points, no point is placed (null).
 */
public class ProjectionPointCalculator {

    /**
     * Places a projection of a map by the points already bound on that map. The altitude and
     * floor id come from the floor of the projection's map; a map without a floor gives null.
     *
     * @param boundPoints {@link ProjectedFloorPoint}s of the same map
     * @param projection the projection to place
     * @param mapsById maps by id
     * @param floorByMap floors by map id
     */
    public ProjectedFloorPoint getProjectPoint(List boundPoints, MapProjection projection,
            UniqueObjectLookupTable mapsById, UniqueObjectLookupTable floorByMap) {
        MapPoint mapPoint = projection.getMapPoint();
        Floor floor = (Floor) floorByMap.getObject(mapPoint.getMapId());
        double[] xy = transform(boundPoints, mapPoint.getX(), mapPoint.getY());
        if (floor == null || xy == null) {
            return null;
        }
        return new ProjectedFloorPoint(xy[0], xy[1], (float) floor.getAltitude(),
                floor.getFloorId(), projection);
    }

    /**
     * The floor point of a map point, placed by the projection points of its map. Null when the
     * map has no floor or the points do not fix a transform.
     *
     * @param neighborhood {@link ProjectedFloorPoint}s of the point's map
     */
    public FloorPoint getFloorPoint(List neighborhood, UniqueObjectLookupTable mapTable,
            UniqueObjectLookupTable floorTable, MapPoint point) {
        Floor floor = (Floor) floorTable.getObject(point.getMapId());
        double[] xy = transform(neighborhood, point.getX(), point.getY());
        if (floor == null || xy == null) {
            return null;
        }
        return new FloorPoint(xy[0], xy[1], (float) floor.getAltitude(), floor.getFloorId());
    }

    /**
     * Fits x' = a*u + b*v + c and y' = d*u + e*v + f to the points (map u, v to floor x', y') and
     * applies it to (u, v). Null with fewer than three points or a singular fit.
     */
    double[] transform(List points, double u, double v) {
        if (points == null || points.size() < 3) {
            return null;
        }
        // Sums of the normal equations; the same matrix serves both coordinates.
        double suu = 0, suv = 0, svv = 0, su = 0, sv = 0, n = 0;
        double sux = 0, svx = 0, sx = 0, suy = 0, svy = 0, sy = 0;
        for (Iterator it = points.iterator(); it.hasNext();) {
            ProjectedFloorPoint p = (ProjectedFloorPoint) it.next();
            double pu = p.getMapPointX();
            double pv = p.getMapPointY();
            suu += pu * pu;
            suv += pu * pv;
            svv += pv * pv;
            su += pu;
            sv += pv;
            n += 1;
            sux += pu * p.getX();
            svx += pv * p.getX();
            sx += p.getX();
            suy += pu * p.getY();
            svy += pv * p.getY();
            sy += p.getY();
        }
        double[][] m = { { suu, suv, su }, { suv, svv, sv }, { su, sv, n } };
        double[] cx = solve(m, new double[] { sux, svx, sx });
        double[] cy = solve(m, new double[] { suy, svy, sy });
        if (cx == null || cy == null) {
            return null;
        }
        return new double[] { cx[0] * u + cx[1] * v + cx[2], cy[0] * u + cy[1] * v + cy[2] };
    }

    /** Solves the 3x3 system by Cramer's rule; null when the determinant is (nearly) zero. */
    private static double[] solve(double[][] m, double[] r) {
        double det = det(m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]);
        double scale = Math.abs(m[0][0] * m[1][1] * m[2][2]) + 1e-300;
        if (Math.abs(det) <= 1e-12 * scale) {
            return null;
        }
        double a = det(r[0], m[0][1], m[0][2], r[1], m[1][1], m[1][2], r[2], m[2][1], m[2][2]) / det;
        double b = det(m[0][0], r[0], m[0][2], m[1][0], r[1], m[1][2], m[2][0], r[2], m[2][2]) / det;
        double c = det(m[0][0], m[0][1], r[0], m[1][0], m[1][1], r[1], m[2][0], m[2][1], r[2]) / det;
        return new double[] { a, b, c };
    }

    private static double det(double a, double b, double c, double d, double e, double f,
            double g, double h, double i) {
        return a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
    }
}
