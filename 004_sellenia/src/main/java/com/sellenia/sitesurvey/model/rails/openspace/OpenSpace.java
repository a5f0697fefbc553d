package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.functors.Transformer;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.AreaSegment;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The Class OpenSpace.
 * 
 */
public class OpenSpace extends ContextAwareBaseEntity<OpenSpace> {
    private final Area area;

    /**
     * Instantiates a new open space.
     * 
     * @param area the area
     */
    public OpenSpace(Area area) {
        if (area == null) {
            throw new IllegalArgumentException("area: null");
        }
        this.area = area;
        // Forwards each part update of the area as a property change of this open space, so
        // listeners see edits to its points. getContext() is read when the event fires, not at
        // construction.
        this.area.setEventContext(new EventContext() {
            @Override
            public void partUpdated() {
                OpenSpace.this.getContext().propertyChanged(OpenSpace.this);
            }
        });
    }

    /**
     * Gets the area.
     * 
     * @return the area
     */
    public Area getArea() {
        return area;
    }

    /**
     * Checks for map.
     * 
     * @param map the map
     * @return true, if successful
     */
    public boolean hasMap(Map map) {
        return area.getMap().equals(map);
    }

    /**
     * Calculate intersections.
     * 
     * @param railSegment the rail segment
     * @return the iterator
     */
    public Iterator<RailSegmentIntersection> calculateIntersections(
            RailSegment railSegment) {
        // One entry per polygon edge that the rail segment crosses, in edge order. The iterator is
        // empty when nothing is crossed.
        List<RailSegmentIntersection> result = new LinkedList<RailSegmentIntersection>();

        Iterator<LineSegment> segmentIter = area.asPolygon()
                .lineSegmentIterator();
        for (LineSegment segment : Elements.of(segmentIter)) {
            Point<Double> intersection = railSegment.intersection(segment);
            if (intersection != null) {
                result.add(new RailSegmentIntersection(intersection));
            }
        }
        return result.iterator();
    }

    /**
     * Cut. Cuts a rail segment at intersections with all open space segments
     * and returns the resulting segments
     * 
     * @param railSegment the rail segment
     * @return the iterator
     */
    public Iterator<RailSegment> cut(RailSegment railSegment) {
        // Crossings are copied into a list so they can be sorted with the one nearest the rail
        // segment's P1 first.
        List<RailSegmentIntersection> intersections = new ArrayList<RailSegmentIntersection>();
        for (RailSegmentIntersection intersection : Elements
                .of(calculateIntersections(railSegment))) {
            intersections.add(intersection);
        }
        Collections.sort(
                intersections,
                createDistanceToP1OfRailSegmentComparator(railSegment));

        List<RailSegment> result = new ArrayList<RailSegment>();

        Iterator<RailSegmentIntersection> intersectionIter = intersections
                .iterator();

        // The crossing nearest P1 gives the piece from P1 to that crossing. The new end point is
        // created on P1's map.
        if (intersectionIter.hasNext()) {
            RailSegmentIntersection intersection = intersectionIter.next();
            result.add(new RailSegment(railSegment.getP1(),
                    railSegment.getP1().createRailPointOnSameMap(
                            intersection.getPoint())));
        }

        // The second crossing gives the piece from it to P2, and the span between the two
        // crossings is not returned. Example: rail (0,0)-(10,0) crossing edges at x=3 and x=7
        // gives (0,0)-(3,0) and (7,0)-(10,0). Only the two crossings nearest P1 are used. With one
        // crossing only the P1 piece is returned, and with none the result is empty.
        if (intersectionIter.hasNext()) {
            RailSegmentIntersection intersection = intersectionIter.next();
            result.add(new RailSegment(railSegment.getP2()
                    .createRailPointOnSameMap(intersection.getPoint()),
                    railSegment.getP2()));
        }

        return result.iterator();
    }

    /**
     * Orders crossings by their distance from the rail segment's P1, nearest first. The distances
     * are boxed so Double.compareTo does the comparison.
     */
    private Comparator<RailSegmentIntersection> createDistanceToP1OfRailSegmentComparator(
            final RailSegment railSegment) {
        return new Comparator<RailSegmentIntersection>() {

            @Override
            public int compare(RailSegmentIntersection o1,
                    RailSegmentIntersection o2) {
                Double d1 = railSegment.getP1().getPosition().getPoint()
                        .distance(o1.getPoint());
                Double d2 = railSegment.getP1().getPosition().getPoint()
                        .distance(o2.getPoint());
                return d1.compareTo(d2);
            }
        };
    }

    /**
     * Open space point iterator.
     * 
     * @return the iterator
     */
    public Iterator<OpenSpacePoint> openSpacePointIterator() {
        // Lazy: each area point is wrapped only as the iterator reaches it, and every pass creates
        // new wrappers.
        Transformer<AreaPoint, OpenSpacePoint> transformer = new Transformer<AreaPoint, OpenSpacePoint>() {
            @Override
            public OpenSpacePoint transform(AreaPoint o) {
                return new OpenSpacePoint(OpenSpace.this, o);
            }
        };

        return new TransformingIterator<AreaPoint, OpenSpacePoint>(
                getArea().areaPointIterator(), transformer);
    }

    /**
     * Gets the point.
     * 
     * @param index the index
     * @return the point
     */
    public OpenSpacePoint getPoint(int index) {
        // Returns a new wrapper on each call, so compare results with equals, not ==.
        return new OpenSpacePoint(this, getArea().getPoint(index));
    }

    /**
     * Open space segment iterator.
     * 
     * @return the iterator
     */
    public Iterator<OpenSpaceSegment> openSpaceSegmentIterator() {
        Transformer<AreaSegment, OpenSpaceSegment> transformer = new Transformer<AreaSegment, OpenSpaceSegment>() {
            @Override
            public OpenSpaceSegment transform(AreaSegment source) {
                return new OpenSpaceSegment(OpenSpace.this, source);
            }
        };

        return new TransformingIterator<AreaSegment, OpenSpaceSegment>(
                getArea().areaSegmentIterator(), transformer);
    }

    /**
     * Gets the map.
     * 
     * @return the map
     */
    public Map getMap() {
        return area.getMap();
    }

    /**
     * Checks if is on same map with.
     * 
     * @param other the other
     * @return true, if is on same map with
     */
    public boolean isOnSameMapWith(OpenSpace other) {
        // The other space's hasMap does the check, i.e. other's map equals this map.
        return other.hasMap(area.getMap());
    }

    /**
     * Gets the bounds.
     * 
     * @return the bounds
     */
    public Rectangle<Double> getBounds() {
        return area.getBounds();
    }

    /**
     * Contains.
     * 
     * @param segment the segment
     * @return true, if successful
     */
    public boolean contains(OpenSpaceSegment segment) {
        return segment.belongsTo(this);
    }

    /**
     * Find nearest segment.
     * 
     * @param position the position
     * @return the open space segment
     */
    public OpenSpaceSegment findNearestSegment(Position position) {
        return CollectionUtils.gather(openSpaceSegmentIterator(),
                new NearestOpenSpaceSegment(position));
    }

    /**
     * Checks if is imperfect after.
     * 
     * @param removedOpenSpacePoints the removed open space points
     * @return true, if is imperfect after
     */
    public boolean isImperfectAfter(List<OpenSpacePoint> removedOpenSpacePoints) {
        // Counts only removed points that belong to this open space, and a duplicate in the list
        // counts each time. Fewer than 3 remaining points cannot form a polygon. Example: 4 points
        // with 2 of them removed leaves 2, so the result is true.
        int removedPointCount = 0;
        for (OpenSpacePoint point : removedOpenSpacePoints) {
            if (point.getOpenSpace().equals(this)) {
                ++removedPointCount;
            }
        }
        return getArea().getPointCount() - removedPointCount < 3;
    }

    /**
     * Collect all segments of the Openspace segment to the result list
     * 
     * @param results where segments to be collected
     */
    public void collectAllSegments(List<OpenSpaceSegment> results) {
        // Appends to results without clearing it first.
        Iterator<OpenSpaceSegment> iter = openSpaceSegmentIterator();
        while (iter.hasNext()) {
            results.add(iter.next());
        }
    }

    /**
     * Copy on map.
     * 
     * @param map the map
     * @return the open space
     */
    public OpenSpace copyOnMap(Map map) {
        // Builds a new Area on the given map from this area's polygon, wrapped in a new OpenSpace.
        // The copy therefore forwards its own events.
        return new OpenSpace(new Area(map, area.asPolygon()));
    }

    @Override
    public String toString() {
        return area.toString();
    }
}
