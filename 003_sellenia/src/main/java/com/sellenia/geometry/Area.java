package com.sellenia.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * A region of the plane: an outer polygon with polygonal holes.
 */
public class Area {

    private final Polygon outerPolygon;
    private final Polygon[] innerPolygons;

    /**
     * @param outerPolygon the border.
     * @param innerPolygons the holes; null for none.
     */
    public Area(Polygon outerPolygon, Polygon[] innerPolygons) {
        this.outerPolygon = outerPolygon;
        this.innerPolygons = innerPolygons == null ? new Polygon[0] : innerPolygons.clone();
    }

    /**
     * Forms an area from polygons of which one encloses all others; the others become holes.
     *
     * @throws IllegalArgumentException if the list is empty or no polygon encloses all others.
     */
    public Area(List polygons) {
        if (polygons.isEmpty()) {
            throw new IllegalArgumentException("An area needs at least one polygon");
        }
        Polygon outer = null;
        for (int i = 0; i < polygons.size() && outer == null; i++) {
            Polygon candidate = (Polygon) polygons.get(i);
            boolean enclosesAll = true;
            for (int j = 0; j < polygons.size() && enclosesAll; j++) {
                Polygon other = (Polygon) polygons.get(j);
                enclosesAll = other == candidate || candidate.includes(other);
            }
            if (enclosesAll) {
                outer = candidate;
            }
        }
        if (outer == null) {
            throw new IllegalArgumentException("None of the " + polygons.size() + " polygons encloses the others");
        }
        List<Polygon> inner = new ArrayList<Polygon>();
        for (int i = 0; i < polygons.size(); i++) {
            if (polygons.get(i) != outer) {
                inner.add((Polygon) polygons.get(i));
            }
        }
        this.outerPolygon = outer;
        this.innerPolygons = inner.toArray(new Polygon[inner.size()]);
    }

    public Polygon getOuterPolygon() {
        return outerPolygon;
    }

    public Polygon[] getInnerPolygons() {
        return innerPolygons.clone();
    }

    /** @return whether the point is inside the border and not strictly inside a hole. */
    public boolean includes(Point point) {
        if (!outerPolygon.includes(point)) {
            return false;
        }
        for (int i = 0; i < innerPolygons.length; i++) {
            if (innerPolygons[i].includes(point) && innerPolygons[i].distance(point) == 0
                && !onBorder(innerPolygons[i], point)) {
                return false;
            }
        }
        return true;
    }

    /** @return the area of the border minus the areas of the holes. */
    public double getArea() {
        double area = outerPolygon.getArea();
        for (int i = 0; i < innerPolygons.length; i++) {
            area -= innerPolygons[i].getArea();
        }
        return area;
    }

    private static boolean onBorder(Polygon polygon, Point point) {
        for (int i = 0; i < polygon.size(); i++) {
            if (polygon.getEdge(i).distance(point) <= 1e-9) {
                return true;
            }
        }
        return false;
    }
}
