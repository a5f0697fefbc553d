package com.sellenia.visualization;

import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.Point;

/**
 * The region the user is interested in: always a map, and optionally a zone on it, a polygon or a
 * single point. Map id -1 means no map.
 */
public class InterestRegion {

    public final long mapID;
    public final Long zoneID;
    public final MapPolygon polygon;
    public final Point point;

    public InterestRegion(long mapID) {
        this(mapID, null, null, null);
    }

    public InterestRegion(long mapID, Long zoneID) {
        this(mapID, zoneID, null, null);
    }

    public InterestRegion(long mapID, Long zoneID, MapPolygon polygon, Point point) {
        this.mapID = mapID;
        this.zoneID = zoneID;
        this.polygon = polygon;
        this.point = point;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InterestRegion)) {
            return false;
        }
        InterestRegion other = (InterestRegion) obj;
        return mapID == other.mapID && java.util.Objects.equals(zoneID, other.zoneID)
            && java.util.Objects.equals(polygon, other.polygon) && java.util.Objects.equals(point, other.point);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mapID, zoneID, polygon, point);
    }

    @Override
    public String toString() {
        return "InterestRegion[map=" + mapID + ", zone=" + zoneID + ", point=" + point + "]";
    }
}
