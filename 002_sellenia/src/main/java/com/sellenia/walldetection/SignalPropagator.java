package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Predicts the loss of a signal between two points of a map: distance loss of the given
 * coefficient (dB per decade of distance, 20 for free space) plus the attenuation of every wall
 * the straight path crosses.
 */
public class SignalPropagator {

    private final double lossDbPerDecade;
    private final CapacityRules environment;
    private final CoordinateSystemManager coordinateSystems;

    public SignalPropagator(double lossDbPerDecade, CapacityRules environment,
            CoordinateSystemManager coordinateSystems) {
        this.lossDbPerDecade = lossDbPerDecade;
        this.environment = environment;
        this.coordinateSystems = coordinateSystems;
    }

    public PropagationModel createModel() {
        return new PropagationModel();
    }

    /**
     * @param radiusM  the reference distance (metres), at least the side of the source
     * @param heightM  the height of the transmitter above the floor
     * @param sideM    the size of the source
     * @return the transmitter at the point with its loss at the reference distance
     */
    public PropagationSample referenceAt(long mapId, Point2D point, double radiusM, double heightM, double sideM) {
        double distanceM = Math.max(Math.max(radiusM, sideM), 0.1);
        return new PropagationSample(mapId, point, heightM, distanceLossDb(distanceM));
    }

    /**
     * @return the loss (dB) from the reference transmitter to the point beyond its loss at the
     *         reference distance
     */
    public double signalAt(long mapId, Point2D point, double radiusM, PropagationSample reference,
            PropagationModel model) {
        double pixelsPerMeter = pixelsPerMeter(mapId);
        Point2D origin = reference.getOrigin();
        double planar = origin.distance(point) / pixelsPerMeter;
        double distanceM = Math.max(Math.hypot(planar, reference.getHeightM()), Math.max(radiusM, 0.1));
        return distanceLossDb(distanceM) + wallLossDb(mapId, origin, point, model) - reference.getReferenceLossDb();
    }

    private double distanceLossDb(double distanceM) {
        return lossDbPerDecade * Math.log10(distanceM);
    }

    private double pixelsPerMeter(long mapId) {
        double scale = environment != null ? environment.getPixelsPerMeter(mapId) : Double.NaN;
        return scale > 0d ? scale : 1d;
    }

    private double wallLossDb(long mapId, Point2D a, Point2D b, PropagationModel model) {
        List<double[]> walls = model.wallsByMap.get(mapId);
        if (walls == null) {
            List<double[]> read = new ArrayList<>();
            if (environment != null && environment.getTopology() != null) {
                environment.getTopology().forEachWall(mapId, (wall, p1, p2, material) -> {
                    read.add(new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY(), material.getAttenuationFactor() });
                    return true;
                });
            }
            walls = read;
            model.wallsByMap.put(mapId, walls);
        }
        double loss = 0d;
        for (double[] wall : walls) {
            if (crosses(a.getX(), a.getY(), b.getX(), b.getY(), wall[0], wall[1], wall[2], wall[3])) {
                loss += wall[4];
            }
        }
        return loss;
    }

    static boolean crosses(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy) {
        double d1 = orientation(cx, cy, dx, dy, ax, ay);
        double d2 = orientation(cx, cy, dx, dy, bx, by);
        double d3 = orientation(ax, ay, bx, by, cx, cy);
        double d4 = orientation(ax, ay, bx, by, dx, dy);
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    private static double orientation(double px, double py, double qx, double qy, double rx, double ry) {
        return (qx - px) * (ry - py) - (qy - py) * (rx - px);
    }

    public CoordinateSystemManager getCoordinateSystems() {
        return coordinateSystems;
    }
}
