/*
 * Supports inserting a point into an existing zone's edge and then moving it. createInsertion
 * finds the nearest segment among zones on the pointed-at map and whether the point lies within
 * the threshold of it; addPointToZoneSegment inserts the point and remembers it,
 * moveCurrentPointTo moves that remembered point, and reset forgets it. Each change to a zone's
 * area is followed by entityUpdated on the repository so listeners see it.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneByMapSpecification;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.ZoneSegment;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZonePointInsertionBehavior {
    
    /**
     * Distance limit passed to areWithinDistance, in whatever unit the presentation model
     * measures.
     */
    private double threshold = 5.0;
    private final ZoneRepository repository;
    /**
     * lastZone and lastAddedPoint are set together by addPointToZoneSegment and cleared together
     * by reset; moveCurrentPointTo acts only when both are set.
     */
    private Zone lastZone = null;
    private final MapPresentationModel mapPresentationModel;
    private AreaPoint lastAddedPoint;

    public ZonePointInsertionBehavior(ZoneRepository repository, MapPresentationModel mapPresentationModel) {
        this.repository = repository;
        this.mapPresentationModel = mapPresentationModel;
    }
    
    /**
     * The view point is converted to model coordinates before moving; with nothing inserted since
     * the last reset the call is ignored.
     */
    public void moveCurrentPointTo(Point<Double> point) {
        Point<Double> modelPoint = mapPresentationModel.convertToModel(point);
        if(lastZone != null && lastAddedPoint != null) {
            lastAddedPoint.setPoint(modelPoint);
            repository.entityUpdated(lastZone);
        }
    }
    
    public void addPointToZoneSegment(ZoneSegment segment, Point<Double> point) {
        // Inserts using the segment's P1 as the reference point, then notifies the repository and
        // records the new point and its zone for later moves.
        AreaPoint insertedPoint = segment.getZone().getArea().insert(point, segment.getAreaSegment().getP1());
        repository.entityUpdated(segment.getZone());
        lastAddedPoint = insertedPoint;
        lastZone = segment.getZone();
    }

    /**
     * Both the point and its nearest position on the segment become map positions, and the
     * presentation model decides whether they lie within threshold of each other.
     */
    private boolean isWithinThreshold(ZoneSegment segment, Point<Double> point) {
        Position pointPosition = mapPresentationModel.getMap().createPosition(point);
        Position segmentPosition = mapPresentationModel.getMap().
            createPosition(segment.getNearestPositionOnZoneSegment(point));
        return mapPresentationModel.areWithinDistance(pointPosition, segmentPosition, threshold);
    }

    public boolean isPointOverZoneSegment(Point<Double> point, ZoneSegment segment) {
        // A null segment counts as not over any segment.
        if(segment == null) {
            return false;
        }
        return isWithinThreshold(segment, point);
    }

    /**
     * Only zones on the same map as the point's position are searched; their segments are
     * flattened and CollectionUtils.gather picks one using NearestZoneSegment for that position.
     */
    private ZoneSegment findNearestZoneSegment(Point<Double> point) {
        Position position = mapPresentationModel.createPosition(point);
        Iterator<Zone> zoneIter = repository.findAll(new ZoneByMapSpecification(position.getMap()));
        Iterator<ZoneSegment> segmentIter = getAllZoneSegments(zoneIter);
        return CollectionUtils.gather(segmentIter, new NearestZoneSegment(position));
    }

    /**
     * Converts to model coordinates and projects onto the segment's line segment, giving the point
     * on the edge nearest to the input.
     */
    public Point<Double> getNearestPointOnSegment(ZoneSegment segment, Point<Double> point) {
        Point<Double> modelPoint = mapPresentationModel.convertToModel(point);
        return segment.getAreaSegment().toLineSegment().project(modelPoint);
    }

    /**
     * Copies every segment of every zone into one list, so the returned iterator no longer depends
     * on the zone iterator; no zones gives an empty iterator.
     */
    private static Iterator<ZoneSegment> getAllZoneSegments(Iterator<Zone> zoneIter) {
        List<ZoneSegment> segmentList = new ArrayList<ZoneSegment>();
        while(zoneIter.hasNext()) {
            Zone zone = zoneIter.next();
            Iterator<ZoneSegment> segmentIter = zone.zoneSegmentIterator();
            while (segmentIter.hasNext()) {
                ZoneSegment segment = segmentIter.next();
                segmentList.add(segment);
            }
        }
        return segmentList.iterator();
    }

    public void reset() {
        this.lastZone = null;
        this.lastAddedPoint = null;
    }

    public ZonePointInsertion createInsertion(Point<Double> point) {
        ZoneSegment segment = findNearestZoneSegment(point);
        // The search takes the point as given, while the over-segment test receives it converted
        // to model coordinates.
        return new DefaultZonePointInsertion(segment, isPointOverZoneSegment(mapPresentationModel.convertToModel(point), segment));
    }

}
