package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Makes a version of an RF model without the sample locations closer to a wall than a given
 * distance (access points are not placed inside or right at walls).
 */
public class WallAvoiderBuilder {

    private Optional<PrintStreamPool> debugPool = Optional.empty();
    private CoverageSettings model;
    private AttenuationModelSource walls;
    private ModelServiceInfo modelInfo;
    private double minDistanceM;

    public WallAvoiderBuilder withDebugPool(Optional<PrintStreamPool> debugPool) {
        this.debugPool = debugPool;
        return this;
    }

    /**
     * @param minDistanceM the distance (metres) a location must keep from every wall
     */
    public WallAvoiderBuilder avoidWalls(CoverageSettings model, AttenuationModelSource walls,
            ModelServiceInfo modelInfo, double minDistanceM) {
        this.model = model;
        this.walls = walls;
        this.modelInfo = modelInfo;
        this.minDistanceM = minDistanceM;
        return this;
    }

    public CoverageSettings build() {
        if (model == null || walls == null) {
            throw new IllegalStateException("avoidWalls must be called before build");
        }
        final Map<Long, List<LocationPoint>> kept = new HashMap<>();
        final Set<Long> removed = new HashSet<>();
        for (Long floorId : model.getFloorIds()) {
            final List<double[]> segments = new ArrayList<>();
            walls.forEachWall(floorId, (wall, p1, p2, material) -> {
                segments.add(new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY() });
                return true;
            });
            double pixelsPerMeter = modelInfo != null ? modelInfo.getMapPixelsPerMeter(floorId) : 1d;
            if (!(pixelsPerMeter > 0d)) {
                pixelsPerMeter = 1d;
            }
            final double limit = minDistanceM * pixelsPerMeter;
            List<LocationPoint> floorLocations = new ArrayList<>();
            model.forEachPoint(floorId, location -> {
                if (nearWall(location.getPoint(), segments, limit)) {
                    removed.add(location.getID());
                } else {
                    floorLocations.add(location);
                }
            });
            kept.put(floorId, floorLocations);
        }
        if (debugPool.isPresent()) {
            PrintStream out = debugPool.get().getOutput("removed-locations");
            out.println("# removed " + removed.size() + " locations next to walls");
        }
        final CoverageSettings source = model;
        return new CoverageSettings() {
            @Override
            public Set<Long> getFloorIds() {
                return source.getFloorIds();
            }

            @Override
            public void forEachPoint(long floorId, Consumer<LocationPoint> visitor) {
                List<LocationPoint> locations = kept.get(floorId);
                if (locations != null) {
                    locations.forEach(visitor);
                }
            }

            @Override
            public LocationPoint getLocationPoint(long locationId) {
                return removed.contains(locationId) ? null : source.getLocationPoint(locationId);
            }

            @Override
            public boolean hasWallAvoidance() {
                return true;
            }
        };
    }

    private static boolean nearWall(Point2D p, List<double[]> segments, double limit) {
        for (double[] s : segments) {
            double dx = s[2] - s[0], dy = s[3] - s[1];
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared == 0d ? 0d
                    : Math.max(0d, Math.min(1d, ((p.getX() - s[0]) * dx + (p.getY() - s[1]) * dy) / lengthSquared));
            if (Math.hypot(p.getX() - (s[0] + t * dx), p.getY() - (s[1] + t * dy)) < limit) {
                return true;
            }
        }
        return false;
    }
}
