package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dominance regions of a set of points: for each point the part of the boundary that is
 * nearer to it than to any other point.
 */
public class DominanceMap<T> {

    private final Map<T, Point2D> points;
    private final Map<T, Polygon2D> regions;

    DominanceMap(Map<T, Point2D> points, Map<T, Polygon2D> regions) {
        this.points = new LinkedHashMap<>(points);
        this.regions = regions;
    }

    /**
     * @return the points, as (target, position) entries
     */
    public List<Map.Entry<T, Point2D>> getEntries() {
        List<Map.Entry<T, Point2D>> entries = new ArrayList<>();
        for (Map.Entry<T, Point2D> entry : points.entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
        }
        return entries;
    }

    /**
     * @return the region of the target; null when it has none
     */
    public Polygon2D getRegion(T target) {
        return regions.get(target);
    }
}
