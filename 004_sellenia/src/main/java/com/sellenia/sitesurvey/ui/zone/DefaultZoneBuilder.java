/*
 * Collects the points of a polygon zone in model coordinates and checks each new edge against the
 * outline so far and against zones already stored. It notifies listeners as building starts, as
 * points arrive, as the candidate moves and as building ends. A caller adds points, moves the
 * candidate with updateCandidate, asks isCurrentAreaValid, and then takes getCurrentPolygonZone
 * before endPolygonZoneBuilding clears the points; ZoneBehavior follows this order. Zone names
 * come from a localized base name made unique against the repository, and the area is created by
 * the presentation model's current map.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultZoneBuilder implements ZoneBuilder {

    private final ZoneRepository zoneRepository;
    private final MapPresentationModel mapPresentationModel;
    /**
     * Iteration runs over a snapshot, so a listener may add listeners during a fire loop without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ZoneBuilderListener> listenerList;
    /**
     * Passed to areWithinDistance when testing whether a point is close enough to the first point
     * to close the zone; its units are whatever that method uses.
     */
    private double snapThreshold;
    /**
     * Set by updateCandidate and also set to each accepted point by add. A call to addCandidate
     * right after add therefore repeats the last point, and canAdd refuses it as a duplicate.
     */
    private Point<Double> candidatePoint;
    /**
     * Accepted points in order; an empty list means no zone is in progress.
     */
    private LinkedList<Point<Double>> currentPoints;

    public DefaultZoneBuilder(ZoneRepository repository, MapPresentationModel mapPresentationModel) {
    	listenerList = new CopyOnWriteArrayList<ZoneBuilderListener>();
    	this.snapThreshold = 5.0;
    	currentPoints = new LinkedList<Point<Double>>();
    	
    	this.zoneRepository = repository;
        this.mapPresentationModel = mapPresentationModel;
    }

	public boolean isBuildingArea() {
        return !currentPoints.isEmpty();
    }

    public void add(Point<Double> point, boolean snap) {
        add(point);
    }
    
    public void add(double x, double y) {
        add(new Point<Double>(x, y));
    }
    
    /**
     * zoneStarted fires only for the first accepted point and before zonePointAdded, so
     * ActiveZoneGraphicsMapper is active before it repaints. A rejected point changes nothing and
     * fires nothing.
     */
    public void add(Point<Double> point) {
        if (canAdd(point)) {
            currentPoints.add(point);
            candidatePoint = point;
            if (currentPoints.size() == 1) {
                fireZoneStarted();
            }
            fireZonePointAdded();
        }
    }
    
    public void add(Area area) {
        // Each point goes through add, so points that fail canAdd are skipped silently while the
        // rest are still added.
        for (int i = 0; i < area.getPointCount(); ++i) {
            add(area.getPoint(i).getPoint());
        }
    }
    
    public void addCandidate() {
        add(candidatePoint);
    }

    public Iterator<Point<Double>> points() {
        // Works on a copy, so callers cannot alter currentPoints. The candidate is appended last
        // whether or not it was accepted.
        LinkedList<Point<Double>> points = new LinkedList<Point<Double>>(currentPoints);
        points.add(candidatePoint);
        return points.iterator();
    }

    public Zone getCurrentPolygonZone() {
        // Throws IllegalStateException whenever isCurrentAreaValid is false.
        if (!isCurrentAreaValid()) {
            throw new IllegalStateException();
        }
        return createZone();
    }

    private Zone createZone() {
        return new Zone(getDefaultZoneName(), createArea());
    }

    /**
     * Tries the base name, then the base name with 2 appended, then 3, and so on, with no
     * separator. For example, if the base name and base2 are both taken, the result is base3.
     */
    protected String getDefaultZoneName() {
    	final String baseName = Messages.getString("DefaultZoneBuilder.DefaultZoneName"); //$NON-NLS-1$
        String name = baseName;
        int i = 2;
        while (true) {
            if (uniqueName(name)) {
                break;
            }
            name = baseName + i;
            ++i;
        }
        return name;
    }

    // TODO: This should be moved to repository
    private boolean uniqueName(final String name) {
        // Scans the whole repository for an exactly equal name; the name is unique when nothing
        // matches.
        Iterator<Zone> zonesWithName = zoneRepository.findAll(new Specification<Zone>() {
            public boolean matches(Zone t) {
                return t.getName().equals(name);
            }
		});
        return !zonesWithName.hasNext();
    }

    private Area createArea() {
        // Only accepted points form the polygon; the candidate is not included.
        return mapPresentationModel.getMap().createArea(new Polygon(currentPoints));
    }

    /**
     * The first point is always accepted. After that, a repeat of the last point is refused, and
     * the edge from the last point to the new point must pass isValidSegment.
     */
    public boolean canAdd(Point<Double> point) {
        if (currentPoints.isEmpty()) {
            return true;
        }
        // No duplicates allowed...
        if (point.equals(getLastPoint())) {
        	return false;
        }
        return isValidSegment(new LineSegment(getLastPoint(), point));
    }

    /**
     * Needs at least two points and a polygon area above zero; the negated comparison also rejects
     * NaN. The closing edge runs from the last point back to the first point, and it must neither
     * touch a stored zone nor cross the outline.
     */
    public boolean isCurrentAreaValid() {
        if (currentPoints.size() < 2) {
            return false;
        }
        final LineSegment endingSegment = new LineSegment(getFirstPoint(), getLastPoint());
        Polygon polygon = new Polygon(currentPoints);
        if (!(polygon.area() > 0.0) || overlapsExistingZone(endingSegment) || !isValidSegmentForEndingPolygon(endingSegment)) {
            return false;
        }
        return true;
    }

    public void endPolygonZoneBuilding() {
        // Only the points are cleared; the candidate point keeps its value.
        currentPoints.clear();
        for (ZoneBuilderListener listener : listenerList) {
            listener.zoneBuildingEnded();
        }
    }

    public boolean canEndPolygonZoneBuildingWithSnappingToStartPoint(Point<Double> point) {
        return canEndPolygonZoneBuildingWithSnappingToStartPoint(mapPresentationModel.getMap().createPosition(point));
    }

    /**
     * Compares in map positions through the presentation model. getFirstPoint throws
     * NoSuchElementException when no point has been added.
     */
    public boolean canEndPolygonZoneBuildingWithSnappingToStartPoint(Position position) {    	
        Position lastPosition = mapPresentationModel.getMap().createPosition(getFirstPoint());
        if (mapPresentationModel.areWithinDistance(position, lastPosition, snapThreshold)) {
            return true;
        }
        return false;
    }

    public Point<Double> getFirstPoint() {
        return currentPoints.getFirst();
    }

    public Position getFirstPointPosition() {
        return mapPresentationModel.getMap().createPosition(getFirstPoint());
    }

    private boolean isValidSegmentForEndingPolygon(LineSegment endingSegment) {
        if (intersectsCurrentPolygon(endingSegment)) {
            return false;
        }
        return true;
    }

    /**
     * The rule in the next lines matters for the closing edge. For points A, B and C, the closing
     * edge C–A meets A–B at A and meets B–C at C, and neither counts as a crossing.
     */
    private boolean intersectsCurrentPolygon(LineSegment segment) {
        Iterator<LineSegment> segmentIter = lineSegmentIterator();
        while (segmentIter.hasNext()) {
            LineSegment temp = segmentIter.next();
            Point<Double> intersection = temp.intersection(segment);
            // Neighbouring outline segments meet at their shared end point; that is no crossing.
            if (intersection != null && !sharesEndPoint(temp, segment)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sharesEndPoint(LineSegment a, LineSegment b) {
        return a.getP1().equals(b.getP1()) || a.getP1().equals(b.getP2()) || a.getP2().equals(b.getP1()) || a.getP2().equals(b.getP2());
    }

    private boolean isValidSegment(LineSegment newSegment) {
        if (!isValidSegmentForCurrentPolygon(newSegment)) {
            return false;
        }
        if (overlapsExistingZone(newSegment)) {
            return false;
        }
        return true;
    }

    /**
     * Check if the new segment overlaps with one of the existing zone segments.
     *
     * @param candidateSegment
     * @return true if an overlapping segment is found
     */
	private boolean overlapsExistingZone(LineSegment candidateSegment) {
        Specification<Zone> spec = new OverLappingSegmentSpecification(candidateSegment, mapPresentationModel.getMap());
        
        Iterator<Zone> iter = zoneRepository.findAll(spec);
        return iter.hasNext();
    }
    
    public Point<Double> getLastPoint() {
        return currentPoints.getLast();
    }

    /**
     * With a single point there are no segments yet, so any first edge passes. Later edges are
     * refused when they cross the outline or when their new end point lies on an existing edge.
     */
    private boolean isValidSegmentForCurrentPolygon(LineSegment segment) {
        Iterator<LineSegment> segmentIter = lineSegmentIterator();
        if (!segmentIter.hasNext()) {
            return true;
        }
        if (intersectsCurrentPolygon(segment)) {
            return false;
        }
        if (pointOnCurrentPolygon(segment.getP2())) {
            return false;
        }
        return true;
    }

    private boolean pointOnCurrentPolygon(Point<Double> point) {
        Iterator<LineSegment> segmentIter = lineSegmentIterator();
        while (segmentIter.hasNext()) {
            LineSegment temp = segmentIter.next();
            if (temp.isPointOnLine(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs consecutive points without closing the loop, so n points give n−1 segments; for
     * example, three points give A–B and B–C.
     */
    private Iterator<LineSegment> lineSegmentIterator() {
        if (currentPoints.size() < 2) {
            return EmptyIterator.getInstance();
        }
        List<LineSegment> segmentList = new ArrayList<LineSegment>();
        Iterator<Point<Double>> pointIter = currentPoints.iterator();
        Point<Double> first = pointIter.next();
        Point<Double> previous = first;
        while (pointIter.hasNext()) {
            Point<Double> current = pointIter.next();
            segmentList.add(new LineSegment(previous, current));
            previous = current;
        }
        return segmentList.iterator();
    }

    public void updateCandidate(Point<Double> candidatePoint, boolean snap) {
        updateCandidate(candidatePoint);
    }

    /**
     * The point is not validated; candidateUpdated fires on every call.
     */
    public void updateCandidate(Point<Double> candidatePoint) {
        this.candidatePoint = candidatePoint;
        fireCandidateUpdated();
    }

    public Point<Double> getCandidatePoint() {
        return candidatePoint;
    }

    public void addListener(ZoneBuilderListener zoneBuilderListener) {
        listenerList.add(zoneBuilderListener);
    }

    private void fireZoneStarted() {
        for (ZoneBuilderListener listener : listenerList) {
            listener.zoneStarted();
        }
    }

    private void fireCandidateUpdated() {
        for (ZoneBuilderListener listener : listenerList) {
            listener.candidateUpdated();
        }
    }

    private void fireZonePointAdded() {
        for (ZoneBuilderListener listener : listenerList) {
            listener.zonePointAdded();
        }
    }

}
