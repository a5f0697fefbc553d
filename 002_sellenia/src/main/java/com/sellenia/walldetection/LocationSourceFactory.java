package com.sellenia.walldetection;

import com.sellenia.geometry2d.Circle2D;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.Positional2D;
import com.sellenia.geometry2d.Rectangle2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * The {@link LocationSource} of an RF model. The locations of each floor are read once and kept.
 */
public class LocationSourceFactory implements LocationSource {

    private final CoverageSettings model;
    private final Map<Long, List<LocationPoint>> locationsByFloor = new HashMap<>();
    private final Map<Long, List<LocationPoint>> areaRequests = new HashMap<>();

    public LocationSourceFactory(CoverageSettings model) {
        this.model = model;
    }

    /**
     * @return a location source for the model, empty when there is no model
     */
    public static Optional<LocationSource> createSource(Optional<CoverageSettings> model) {
        return model.isPresent() ? Optional.<LocationSource>of(new LocationSourceFactory(model.get()))
                : Optional.<LocationSource>empty();
    }

    private synchronized List<LocationPoint> floor(long floorId) {
        List<LocationPoint> points = locationsByFloor.get(floorId);
        if (points == null) {
            List<LocationPoint> read = new ArrayList<>();
            model.forEachPoint(floorId, read::add);
            points = read;
            locationsByFloor.put(floorId, points);
        }
        return points;
    }

    @Override
    public synchronized List<LocationPoint> getLocationPoints(long requestId, MultiPolygon2D area) {
        List<LocationPoint> cached = areaRequests.get(requestId);
        if (cached != null) {
            return cached;
        }
        List<LocationPoint> result = new ArrayList<>();
        for (List<LocationPoint> points : allFloors()) {
            for (LocationPoint point : points) {
                if (area.contains(point.getPoint())) {
                    result.add(point);
                }
            }
        }
        areaRequests.put(requestId, result);
        return result;
    }

    private List<List<LocationPoint>> allFloors() {
        List<List<LocationPoint>> floors = new ArrayList<>();
        for (Long floorId : model.getFloorIds()) {
            floors.add(floor(floorId));
        }
        return floors;
    }

    @Override
    public LocationPoint findPoint(long floorId, Point2D point) {
        LocationPoint nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (LocationPoint location : floor(floorId)) {
            double d = location.getPoint().distance(point);
            if (d < best) {
                best = d;
                nearest = location;
            }
        }
        return nearest;
    }

    @Override
    public void forEachLocation(long floorId, Positional2D area, Consumer<LocationPoint> visitor) {
        for (LocationPoint location : floor(floorId)) {
            if (contains(area, location.getPoint())) {
                visitor.accept(location);
            }
        }
    }

    static boolean contains(Positional2D area, Point2D point) {
        if (area instanceof Circle2D) {
            return ((Circle2D) area).contains(point);
        }
        if (area instanceof Polygon2D) {
            return ((Polygon2D) area).contains(point);
        }
        if (area instanceof MultiPolygon2D) {
            return ((MultiPolygon2D) area).contains(point);
        }
        if (area instanceof Rectangle2D) {
            return ((Rectangle2D) area).includes(point);
        }
        return area.getBounds2D().includes(point);
    }

    @Override
    public CoverageSettings getModel() {
        return model;
    }
}
