/*
 * A route keeps its points sorted by timestamp and answers questions about time: the point at or
 * around a time, the edge that holds a time, and the interpolated position at a time. Edges are
 * built on demand from neighbouring points. Changes happen in place through relocateRoutePoint,
 * which keeps each timestamp, records an undoable on the current atomic operation and notifies the
 * event context. Splitting, sub-routes, copying onto other maps and grouping by map each return
 * new Route objects and leave this one unchanged.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.collections.list.SortedList;
import com.sellenia.commons.collections.list.ToComparableAdapter;
import com.sellenia.commons.functors.PairClosure;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.NullEventContext;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Length;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Route {

    /**
     * Shared empty route. It is also returned as the second half of split when the index is out of
     * range.
     */
    public static final Route EMPTY = new Route();

    /**
     * Holds the points in timestamp order. The adapter given in the constructor supplies the
     * TimePoint key that indexOfElement searches on.
     */
    private final SortedList<RoutePoint, TimePoint> sortedList;
    /**
     * Starts as the null context, so relocations can notify even when setEventContext has not been
     * called.
     */
    private EventContext eventContext = NullEventContext.INSTANCE;

    /**
     * The points are ordered by RoutePointByTimeComparator. The adapter exposes each point's
     * timestamp so lookups can be made by TimePoint alone.
     */
    public Route(List<RoutePoint> routePoints) {
        sortedList = new SortedList<RoutePoint, TimePoint>(routePoints,
            new RoutePointByTimeComparator(),
            new ToComparableAdapter<RoutePoint, TimePoint>() {
                @Override
                public TimePoint toComparable(RoutePoint t) {
                    return t.getTimestamp();
                }
            }, true);
    }

    private Route() {
        this(emptyListOfRoutePoints());
    }

    /**
     * An empty route is never within an interval. Otherwise both the first and the last timestamp
     * must lie inside the interval.
     */
    public boolean isWithin(TimeInterval interval) {
        if (this.isEmpty()) {
            return false;
        }
        return interval.includes(startTime())
            && interval.includes(endTime());
    }

    /**
     * For an empty route this returns an interval at epoch zero that is open at both ends, so it
     * holds no time. Otherwise it returns the closed span from the first to the last point.
     */
    public TimeInterval getTimeInterval() {
        if (isEmpty()) {
            TimePoint time = TimePoint.from(0L);
            return new TimeInterval(time, false, time, false);
        }
        return TimeInterval.closed(startTime(), endTime());
    }

    private TimePoint startTime() {
        return start().getTimestamp();
    }

    private TimePoint endTime() {
        return end().getTimestamp();
    }

    public RoutePoint start() {
        return sortedList.first();
    }

    public RoutePoint end() {
        return sortedList.last();
    }

    public boolean isEmpty() {
        return sortedList.isEmpty();
    }

    public int getRoutePointCount() {
        return sortedList.size();
    }

    public Iterator<RoutePoint> routePointIterator() {
        return sortedList.iterator();
    }

    public List<RoutePoint> listRoutePoints() {
        // Copies the points into a new list in time order, presized to the point count.
        return (List<RoutePoint>) CollectionUtils.addAll(new ArrayList<RoutePoint>(getRoutePointCount()), routePointIterator());
    }

    /**
     * Each pair that forEachPair hands over becomes an edge, and all edges are built before the
     * iterator is returned. RouteEdge throws if two points in a pair share a timestamp.
     */
    public Iterator<RouteEdge> edgeIterator() {
        final List<RouteEdge> edges = new LinkedList<>();
        PairClosure<RoutePoint> pairToSegment = new PairClosure<RoutePoint>() {
            @Override
            public void execute(RoutePoint first, RoutePoint second) {
                edges.add(new RouteEdge(first, second));
            }
        };
        sortedList.forEachPair(pairToSegment);
        return edges.iterator();
    }

    /**
     * Returns {@link com.sellenia.sitesurvey.model.survey.route.RoutePoint} where the timestamp equals to the given
     * timestamp or is the last one earlier than the given timestamp.
     * Returns null, if there is no such {@link RoutePoint}.
     */
    public RoutePoint findRoutePointAtTimeOrBefore(TimePoint timePoint) {
        return findRoutePointByTime(timePoint, SortedList.Choice.PREVIOUS);
    }

    /**
     * Returns {@link com.sellenia.sitesurvey.model.survey.route.RoutePoint} where the timestamp equals to the given
     * timestamp or is the first one later than the given timestamp.
     * Returns null, if there is no such {@link RoutePoint}.
     */
    public RoutePoint findRoutePointAtTimeOrAfter(TimePoint timePoint) {
        return findRoutePointByTime(timePoint, SortedList.Choice.NEXT);
    }

    private RoutePoint findRoutePointByTime(TimePoint timePoint, SortedList.Choice choice) {
        // An index outside the list limits means no point qualifies, and the method returns null.
        int index = sortedList.indexOfElement(timePoint, choice);
        if (sortedList.indexWithinLimits(index)) {
            return getRoutePointAt(index);
        }
        return null;
    }

    /**
     * @return edge where the given time point belongs to.
     */
    public RouteEdge findRouteEdgeByTime(TimePoint timePoint) {
        // Fewer than two points cannot form an edge.
        if (getRoutePointCount() < 2) {
            return null;
        }
        if (timePoint.isBefore(startTime())) {
            return firstEdge();
        }
        if (timePoint.isAfter(endTime())) {
            return lastEdge();
        }
        // Times outside the route were already clamped to the first or last edge above. Example
        // with points at 0, 10 and 20: time 15 gives index 1 and the edge 10–20.
        int i = sortedList.indexOfElement(timePoint, SortedList.Choice.PREVIOUS);
        if (i < 0) {
            return firstEdge();
        }
        // A time equal to the last timestamp has no edge starting at its point. For points at 0,
        // 10 and 20, time 20 gives the last index and so the last edge, 10–20.
        if (i >= sortedList.indexOfLastElement()) {
            return lastEdge();
        }
        return edgeStartingFromRoutePointAtIndex(i);
    }

    private RouteEdge firstEdge() {
        return edgeStartingFromRoutePointAtIndex(0);
    }

    private RouteEdge lastEdge() {
        // The last edge starts at the second-to-last point.
        return edgeStartingFromRoutePointAtIndex(sortedList.indexOfLastElement() - 1);
    }

    private RouteEdge edgeStartingFromRoutePointAtIndex(int index) {
        return new RouteEdge(getRoutePointAt(index), getRoutePointAt(index + 1));
    }

    /**
     * Returns true only if the time lies on the route and the point at or before it is on the map.
     * If the time falls between two points, the following point must be on the map too. The route
     * must not be empty, because startTime reads the first point.
     */
    public boolean isRouteOnMap(Map map, TimePoint timePoint) {
        if (timePoint.isBefore(startTime())) {
            return false;
        }
        if (timePoint.isAfter(endTime())) {
            return false;
        }
        int index = sortedList.indexOfElement(timePoint, SortedList.Choice.PREVIOUS);
        RoutePoint rp1 = getRoutePointAt(index);
        if (map.includes(rp1.getPosition())) {
            // An exact hit on a point needs no following point. This also keeps index + 1 in range
            // when the time equals the last timestamp.
            if (timePoint.equals(rp1.getTimestamp())) {
                return true;
            } else if (map.includes(getRoutePointAt(index + 1).getPosition())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A route with fewer than two points gives NullPosition. Times outside the route also end as
     * NullPosition through the edge's own range check.
     */
    public Position positionAt(TimePoint pointOfTime) {
        if (getRoutePointCount() < 2) {
            return NullPosition.INSTANCE;
        }
        return findRouteEdgeByTime(pointOfTime).positionAt(pointOfTime);
    }

    public RoutePoint getRoutePointAt(int index) {
        return sortedList.getElementAt(index);
    }

    public List<Route> split(RoutePoint splitRoutePoint) {
        // The split point becomes the first point of the second route.
        return split(indexOf(splitRoutePoint));
    }

    public int indexOf(RoutePoint routePoint) {
        return sortedList.indexOf(routePoint);
    }

    /**
     * Example with 5 points and index 2: the routes hold points 0–1 and 2–4. Index 0 gives an
     * empty first route. A negative or too-large index gives this route followed by EMPTY.
     */
    public List<Route> split(int index) {
        List<Route> result = new LinkedList<>();
        if (index >= 0 && getRoutePointCount() > index) {
            result.add(subRoute(0, index));
            result.add(subRoute(index, getRoutePointCount()));
        } else {
            result.add(this);
            result.add(EMPTY);
        }
        return result;
    }

    public Route subRoute(int start, int end) {
        // start is inclusive and end is exclusive, which split relies on to pass the point count
        // as end.
        return new Route(sortedList.subList(start, end));
    }

    /**
     * Disables the point, then any neighbour that would be left as a lone enabled point next to a
     * disabled one. Example with A B C D E: disabling C also disables B if A is already disabled,
     * and D if E is. At the ends, index 1 disables point 0 whenever it is enabled, and the
     * second-to-last index does the same for the last point.
     */
    public void disableRoutePoint(int index) {
        disableJustRoutePoint(index);
        // Disabling never changes the point count, so this value safely bounds the look-ahead
        // checks.
        int routePointCount = getRoutePointCount();
        if (index > 1) {
            RoutePoint previous = getRoutePointAt(index - 1);
            RoutePoint previousPrevious = getRoutePointAt(index - 2);
            if (previous.isEnabled() && !previousPrevious.isEnabled()) {
                disableJustRoutePoint(index - 1);
            }
        } else if (index == 1) {
            RoutePoint previous = getRoutePointAt(index - 1);
            if (previous.isEnabled()) {
                disableJustRoutePoint(index - 1);
            }
        }
        if (index < routePointCount - 2) {
            RoutePoint next = getRoutePointAt(index + 1);
            RoutePoint nextNext = getRoutePointAt(index + 2);
            if (next.isEnabled() && !nextNext.isEnabled()) {
                disableJustRoutePoint(index + 1);
            }
        } else if (index < routePointCount - 1) {
            RoutePoint next = getRoutePointAt(index + 1);
            if (next.isEnabled()) {
                disableJustRoutePoint(index + 1);
            }
        }
    }

    private void disableJustRoutePoint(int routePointIndex) {
        relocateRoutePoint(routePointIndex, NullPosition.INSTANCE);
    }

    /**
     * The new point keeps the original timestamp, so the sort order is unchanged by the
     * replacement. The old and new points are registered as an undoable before listeners are
     * notified.
     */
    public void relocateRoutePoint(int routePointIndex, Position newPosition) {
        RoutePoint originalRoutePoint = sortedList.getElementAt(routePointIndex);
        RoutePoint newRoutePoint = new DefaultRoutePoint(newPosition, originalRoutePoint.getTimestamp());
        sortedList.replaceElementAt(routePointIndex, newRoutePoint);
        registerRoutePointRelocationUndoable(routePointIndex, originalRoutePoint, newRoutePoint);
        eventContext.partUpdated();
    }

    /**
     * Undo and redo both replace by index and then notify the event context, repeating the effect
     * of relocateRoutePoint in either direction.
     */
    private void registerRoutePointRelocationUndoable(final int routePointIndex, 
            final RoutePoint originalRoutePoint, final RoutePoint newRoutePoint) {
        AtomicOperation.current().addUndoable(
            new Undoable() {
                @Override
                public void undo() {
                    sortedList.replaceElementAt(routePointIndex, originalRoutePoint);
                    eventContext.partUpdated();
                }

                @Override
                public void redo() {
                    sortedList.replaceElementAt(routePointIndex, newRoutePoint);
                    eventContext.partUpdated();
                }
            });
    }

    /**
     * @return true if this route does not cover the given time interval, or if there is an element
     * which has unknown position and lies, or partially lies, within the given time interval
     */
    public boolean includesUnknownPositions(TimeInterval timeInterval) {
        if (!getTimeInterval().covers(timeInterval)) {
            return true;
        }
        // The route covers the interval, so these indices bracket it: from the point at or before
        // its start to the point at or after its end. The points just outside the interval are
        // checked as well, because they bound the edges that contain its ends.
        int firstIndex = sortedList.indexOfElement(timeInterval.start(), SortedList.Choice.PREVIOUS);
        int lastIndex = sortedList.indexOfElement(timeInterval.end(), SortedList.Choice.NEXT);
        for (int i = firstIndex; i <= lastIndex; i++) {
            RoutePoint routePoint = sortedList.getElementAt(i);
            if (routePoint.getPosition().isUnknown()) {
                return true;
            }
        }
        return false;
    }

    public boolean isWithinMaps(Set<Map> maps) {
        // Every point's map must be in the set. An empty route passes.
        for (RoutePoint each : sortedList.elements()) {
            if (!(maps.contains(each.getPosition().getMap()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return sortedList.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        Route that = (Route) obj;
        return that.sortedList.equals(this.sortedList);
    }

    @Override
    public String toString() {
        return "Route<" + sortedList.toString() + ">";
    }

    private static List<RoutePoint> emptyListOfRoutePoints() {
        return Collections.emptyList();
    }

    public boolean isKnownAt(TimePoint timePoint) {
        // The time is known only when a point exists on each side and both positions are known; on
        // an exact hit, both lookups return the same point. A time outside the route has a missing
        // side, so it counts as unknown.
        RoutePoint before = findRoutePointAtTimeOrBefore(timePoint);
        RoutePoint after = findRoutePointAtTimeOrAfter(timePoint);
        boolean beforePointUnknown = before == null || before.getPosition().isUnknown();
        boolean afterPointUnknown = after == null || after.getPosition().isUnknown();
        return !beforePointUnknown && !afterPointUnknown;
    }

    public void disableInterval(TimeInterval timeInterval) {
        // disableRoutePoint may also disable neighbours that lie outside the interval. The point
        // count stays fixed, so the loop visits each index once.
        for (int i = 0; i < getRoutePointCount(); i++) {
            RoutePoint routePoint = getRoutePointAt(i);
            if (timeInterval.includes(routePoint.getTimestamp())) {
                disableRoutePoint(i);
            }
        }
    }

    /**
     * Returns a copy of this route using the given maps copy mapping.
     * If a route point's position is on a map, which is not found in the map mapping,
     * it creates a copy of the route point, which is positioned onto a null position.
     */
    public Route copyOnMaps(java.util.Map<Map, Map> originalToCopyMaps) {
        ArrayList<RoutePoint> routePoints = new ArrayList<>();
        for (int i = 0; i < sortedList.size(); i++) {
            RoutePoint routePoint = sortedList.getElementAt(i);
            Position originalPosition = routePoint.getPosition();
            Map newMap = originalToCopyMaps.get(originalPosition.getMap());
            // A point whose map has no copy becomes a NullPosition. Every point keeps its
            // timestamp.
            Position positionCopy = newMap == null ? NullPosition.INSTANCE : newMap.createPosition(originalPosition.getPoint());
            routePoints.add(new DefaultRoutePoint(positionCopy, routePoint.getTimestamp()));
        }
        return new Route(routePoints);
    }

    public void setEventContext(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    /**
     * Sums the straight distances between neighbouring points. Example: points at (0,0), (3,4) and
     * (3,0) give 5 + 4 = 9. Fewer than two points give zero, and points on more than one map
     * throw.
     */
    public Length length() {
        if (getRoutePointCount() <= 1) {
            return Length.metres(0.0);
        }
        if (!isOnOneMap()) {
            throw new IllegalStateException("Can't calculate length between maps");
        }
        Length result = Length.metres(0.0);
        Iterator<RoutePoint> iterator = sortedList.iterator();
        RoutePoint previous = null;
        if (iterator.hasNext()) {
            previous = iterator.next();
        }
        while (iterator.hasNext()) {
            RoutePoint next = iterator.next();
            Length distanceTo = previous.getPosition().distanceTo(next.getPosition());
            result = result.plus(distanceTo);
            previous = next;
        }
        return result;
    }

    public boolean isOnOneMap() {
        // Compares every point's map with the first point's map, so the route needs at least one
        // point.
        Map map = sortedList.getElementAt(0).getPosition().getMap();
        for (RoutePoint each : sortedList.elements()) {
            if (!each.getPosition().getMap().equals(map)) {
                return false;
            }
        }
        return true;
    }

    public java.util.Map<Map, Route> routesByMap() {
        // Groups the points by map and builds one route per map, with each group in time order. If
        // the route leaves a map and later returns, both stretches end up joined in that map's
        // route.
        java.util.Map<Map, List<RoutePoint>> routePoints = new HashMap<>();
        for (RoutePoint each : sortedList.elements()) {
            Map map = each.getPosition().getMap();
            if (routePoints.containsKey(map)) {
                routePoints.get(map).add(each);
            } else {
                List<RoutePoint> points = new ArrayList<>();
                points.add(each);
                routePoints.put(map, points);
            }
        }
        java.util.Map<Map, Route> result = new HashMap<>();
        for (java.util.Map.Entry<Map, List<RoutePoint>> each : routePoints.entrySet()) {
            result.put(each.getKey(), new Route(each.getValue()));
        }
        return result;
    }
}
