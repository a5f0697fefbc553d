/*
 * Converts between map pixel points and GPS degree points using three reference points that each
 * pair both systems. The first reference point is the origin on each side, and the vectors from it
 * to the second and third form a basis in each system. A point is written as coefficients of its
 * own system's basis, and those coefficients are then applied to the other system's basis, which
 * makes the mapping affine. Instances are immutable; replacing a reference point builds a new
 * Projection.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;

import java.util.ArrayList;
import java.util.List;

public class Projection {
    private final ReferencePoint first;
    private final ReferencePoint second;
    private final ReferencePoint third;

    public Projection(ReferencePoint first,
                      ReferencePoint second,
                      ReferencePoint third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Only the first three entries are used, and a list with fewer than three makes List.get throw
     * IndexOutOfBoundsException.
     */
    public Projection(List<ReferencePoint> referencePoints) {
        this(referencePoints.get(0), referencePoints.get(1), referencePoints.get(2));
    }

    private Vector2D mapV1() {
        return first.getMapPoint().vectorTo(second.getMapPoint());
    }

    private Vector2D mapV2() {
        return first.getMapPoint().vectorTo(third.getMapPoint());
    }

    /**
     * The GPS basis is taken in degree space with x as longitude and y as latitude, matching
     * project, which reads latitude from y and longitude from x.
     */
    private Vector2D gpsV1() {
        return gpsOrigin().vectorTo(second.getGpsPoint().getDegreePoint());
    }

    private Vector2D gpsV2() {
        return gpsOrigin().vectorTo(third.getGpsPoint().getDegreePoint());
    }

    /**
     * Example: a map point at the map origin plus 0.5 times mapV1 plus 2 times mapV2 gets
     * coefficients (0.5, 2), and the result is the GPS origin offset by 0.5 times gpsV1 plus 2
     * times gpsV2.
     */
    public GpsPoint project(Point<Double> point) {
        Vector2D pointAsVector = mapOrigin().vectorTo(point);
        double[] coefficients = pointAsVector.coefficientsWithBasisVectors(mapV1(),
                                                                           mapV2());
        Vector2D gpsVector = gpsV1().multiply(coefficients[0])
                              .plus(gpsV2().multiply(coefficients[1]));
        Point<Double> degreePoint = gpsOrigin().offset(gpsVector.getX(), gpsVector.getY());
        return new GpsPoint(Latitude.create(degreePoint.getY().doubleValue()),
                            Longitude.create(degreePoint.getX().doubleValue()));
    }

    /**
     * This runs the other project in reverse: coefficients are found against the GPS basis and
     * applied to the map basis, so both directions use the same three anchors.
     */
    public Point<Double> project(GpsPoint gpsPoint) {
        Vector2D gpsPointAsVector = gpsOrigin().vectorTo(gpsPoint.getDegreePoint());
        double[] coefficients = gpsPointAsVector.coefficientsWithBasisVectors(gpsV1(),
                                                                              gpsV2());
        Vector2D mapVector = mapV1().multiply(coefficients[0])
                              .plus(mapV2().multiply(coefficients[1]));
        return mapOrigin().offset(mapVector.getX(), mapVector.getY());
    }

    private Point<Double> gpsOrigin() {
        return first.getGpsPoint().getDegreePoint();
    }

    private Point<Double> mapOrigin() {
        return first.getMapPoint();
    }

    /**
     * This is false if any of the three equals NullReferencePoint.INSTANCE; equality needs the
     * exact class, so a plain ReferencePoint holding the same origin and GPS point does not count.
     */
    public boolean isDefined() {
        return !first.equals(NullReferencePoint.INSTANCE)
               && !second.equals(NullReferencePoint.INSTANCE)
               && !third.equals(NullReferencePoint.INSTANCE);
    }

    /**
     * Each call builds a fresh mutable list, which replaceReferencePointAt edits without touching
     * this projection.
     */
    public List<ReferencePoint> getReferencePoints() {
        List<ReferencePoint> list = new ArrayList<ReferencePoint>(3);
        list.add(first);
        list.add(second);
        list.add(third);
        return list;
    }

    /**
     * Indices 0 to 2 address first, second and third. Removing and then inserting at the same
     * index keeps the other two in their places, and an index outside that range makes List.remove
     * throw.
     */
    public Projection replaceReferencePointAt(int index,
                                              ReferencePoint newReferencePoint) {
        List<ReferencePoint> referencePoints = getReferencePoints();
        referencePoints.remove(index);
        referencePoints.add(index, newReferencePoint);
        return new Projection(referencePoints);
    }

    public ReferencePoint getReferencePointAt(int index) {
        return getReferencePoints().get(index);
    }

}
