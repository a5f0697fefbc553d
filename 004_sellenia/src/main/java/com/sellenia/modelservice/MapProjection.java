/*
 * Pairs a reference point id, kept in the Projection base class, with a final MapPoint, and
 * toString prints both as "referencePointId=... mapPoint=...".
 */
package com.sellenia.modelservice;

public class MapProjection extends Projection {
    private final MapPoint mapPoint;
    
    public MapProjection(long referencePointId, MapPoint mapPoint) {
        super(referencePointId);
        this.mapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("referencePointId=" + getReferencePointId());
        b.append(" mapPoint=" + mapPoint);
        return b.toString();
    }
}
