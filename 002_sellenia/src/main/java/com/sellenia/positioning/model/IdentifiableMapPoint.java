package com.sellenia.positioning.model;

import com.sellenia.modelservice.MapPoint;

/**
 * A map point carrying the id of the slot (test point) it stands for. Equal when the ids are
 * equal, so it can key maps of per-slot values.
 */
public class IdentifiableMapPoint extends MapPoint {

    private final int id;

    public IdentifiableMapPoint(int id, long mapId, double x, double y) {
        super(mapId, x, y);
        this.id = id;
    }

    public IdentifiableMapPoint(int id, MapPoint point) {
        super(point);
        this.id = id;
    }

    public int getID() {
        return id;
    }

    public boolean equals(Object o) {
        return (o instanceof IdentifiableMapPoint) && ((IdentifiableMapPoint) o).id == id;
    }

    public int hashCode() {
        return id;
    }

    public String toString() {
        return "#" + id + " " + super.toString();
    }
}
