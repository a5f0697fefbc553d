/*
 * Holds a recording's time interval and route, and answers queries over the scannings that
 * subclasses supply through scanningIterator. Each query restarts that iterator and walks it
 * linearly. Measurements are flattened out of the scannings and can be paired with the route
 * position at their timestamp. The constructor validates the interval against the route and
 * forwards the route's update events to this object's replaceable event context. Equality and
 * hashing rest on the interval and the route.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.functors.Collector;
import com.sellenia.commons.functors.filter.FilterClosure;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MeasurementsOfScanningsIterator;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.NullEventContext;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractRecording implements Recording {

    protected final TimeInterval timeInterval;
    protected final Route route;
    
    /**
     * Starts as a null-object context, so propertyUpdated and route updates can fire before any
     * real context has been set.
     */
    private EventContext eventContext = NullEventContext.INSTANCE;
    
    protected AbstractRecording(TimeInterval timeInterval, 
                                Route route) {
        // Only a closed interval is checked for reversed ends; an interval that is not closed
        // passes unchecked.
        if (timeInterval.isClosed() && 
            timeInterval.start().isAfter(timeInterval.end())) {
            throw new IllegalArgumentException();
        }
        // An empty route is accepted with any interval, but a non-empty route must lie within the
        // interval.
        if (!route.isEmpty() && !route.isWithin(timeInterval)) {            
            throw new IllegalArgumentException("Route is not within given time interval");
        }
        this.timeInterval = timeInterval;
        this.route = route;
        // The anonymous context reads the eventContext field when each event fires, not at
        // construction. A later setEventContext call therefore redirects route updates too.
        this.route.setEventContext(new EventContext() {
            public void partUpdated() {
                eventContext.partUpdated();
            }
        });
    }
    
    public TimeInterval getTimeInterval() {
        return timeInterval;
    }
    
    public TimePoint getBegin() {
        return timeInterval.start();
    }

    public TimePoint getEnd() {
        return timeInterval.end();
    }

    public int getRoutePointCount() {
        return getRoute().getRoutePointCount();
    }

    public Route getRoute() {
        return route;
    }

    public Iterator<RoutePoint> routePointIterator() {
        return getRoute().routePointIterator();
    }
    
    public Iterator<RouteEdge> routeEdgeIterator() {
        return getRoute().edgeIterator();
    }

    /**
     * Stops at the first route point whose position the map includes; an empty route gives false.
     */
    public boolean hasRoutePointsOnMap(Map map) {
        Iterator<RoutePoint> routePoints = routePointIterator();
        while (routePoints.hasNext()) {
            RoutePoint rp = routePoints.next();
            if (map.includes(rp.getPosition())) {
                return true;
            }
        }
        return false;
    }

    public abstract Iterator<Scanning> scanningIterator();

    /**
     * Returns the first scanning, in iteration order, that includes the time point, or null when
     * none does.
     */
    public Scanning findScanning(TimePoint timePoint) {
        for (Iterator<Scanning> scanningIterator = scanningIterator(); 
             scanningIterator.hasNext(); ) {
            Scanning scanning = scanningIterator.next();
            if (scanning.includes(timePoint)) {
                return scanning;
            }
        }
        return null;
    }
    
    /**
     * Sums each scanning's own count instead of walking every measurement through
     * measurementIterator.
     */
    public int getMeasurementCount() {
        int sum = 0;
        for (Scanning scanning : Elements.of(scanningIterator())) {
            sum += scanning.getMeasurementCount();
        }
        return sum;
    }

    public Iterator<Measurement> measurementIterator() {
        return new MeasurementsOfScanningsIterator(scanningIterator());
    }

    /**
     * Builds the whole list eagerly before returning an iterator over it. Each measurement is
     * paired with the position the route gives for that measurement's timestamp.
     */
    public Iterator<PositionedMeasurement> positionedMeasurementIterator() {
        List<PositionedMeasurement> result = new LinkedList<PositionedMeasurement>();
        for (Iterator<Measurement> measurementIterator = measurementIterator(); 
             measurementIterator.hasNext(); ) {
           Measurement measurement = measurementIterator.next();
           Position position = route.positionAt(measurement.getTimestamp());
           result.add(new PositionedMeasurement(position, measurement));
        }
        return result.iterator();
    }
    
    /**
     * Returns the first scanning in iteration order whose start is strictly after time. A scanning
     * that is already running at time is skipped, and null comes back when no scanning qualifies.
     */
    public Scanning nextScanningAfter(TimePoint time) {
        for (Scanning scanning : Elements.of(scanningIterator())) {
            if (scanning.getTimeIterval().start().isAfter(time)) {
                return scanning;
            }
        }
        return null;
    }
    
    /**
     * Keeps the scanning at the smallest distance from time. The strict less-than means ties keep
     * the earlier one: distances 5s, 2s, 2s pick the first 2s scanning. With no scannings the
     * result is null.
     */
    public Scanning nearestScanning(TimePoint time) {
        Duration smallestDistance = null;
        Scanning nearestScanning = null;
        for (Scanning scanning : Elements.of(scanningIterator())) {
            Duration distance = TimeUtil.distance(scanning.getTimeIterval(), time);
            if (smallestDistance == null || distance.compareTo(smallestDistance) < 0) {
                smallestDistance = distance;
                nearestScanning = scanning;
            }
        }
        return nearestScanning;
    }

    /**
     * A scanning is kept only when both its start and its end lie inside the interval; one that
     * crosses either boundary is left out.
     */
    public Iterator<Scanning> scanningsWithin(TimeInterval interval) {
        List<Scanning> result = new LinkedList<Scanning>();
        for (Scanning scanning : Elements.of(scanningIterator())) {
            if (interval.includes(scanning.getTimeIterval().start()) && 
                interval.includes(scanning.getTimeIterval().end())) {
                result.add(scanning);
            }
        }
        return result.iterator();
    }

    /**
     * Only the first scanning's card is used. With no scannings the result is
     * UnknownCard.INSTANCE.
     */
    public Card getCard() {
        Card card = UnknownCard.INSTANCE;
        Iterator<Scanning> scanningIterator = scanningIterator();
        if (scanningIterator.hasNext()) {
            Scanning scanning = scanningIterator.next();
            card = scanning.getCard();
        }
        return card;
    }

    /**
     * The filter wraps the collector, so only scannings that satisfy spec are added to result, in
     * the order forEachScanning visits them.
     */
    public Iterator<Scanning> findAllScannings(Specification<Scanning> spec) {
        List<Scanning> result = new LinkedList<Scanning>();
        forEachScanning((Closure) new FilterClosure(spec, (Closure) new Collector(result)));
        return result.iterator();
    }

    /**
     * Only the route is copied onto the mapped maps. The interval and the current scannings are
     * handed unchanged to a new DefaultRecording.
     */
    public Recording copyOnMaps(java.util.Map<Map, Map> originalToCopyMaps) {
        Route routeCopy = route.copyOnMaps(originalToCopyMaps);
        return new DefaultRecording(timeInterval, scanningIterator(), routeCopy);
    }

    public List<AccessPointMeasurement> listAccessPointMeasurements() {
        return CollectionUtils.listFrom(findAllAccessPointMeasurements());
    }

    public void setEventContext(EventContext eventContext) {
        this.eventContext = eventContext;
    }

    /**
     * Lets subclasses report their own changes through the same context that receives route
     * updates.
     */
    protected void propertyUpdated() {
        eventContext.partUpdated();
    }
    
    /**
     * Hashes the interval alone; this stays consistent with equals because equal recordings always
     * have equal intervals.
     */
    public int hashCode() {
        return timeInterval.hashCode();
    }
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so instances of different subclasses never compare equal,
        // even when their interval and route match.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        AbstractRecording that = (AbstractRecording)obj;
        return (that.timeInterval.equals(this.timeInterval) &&
                that.getRoute().equals(getRoute()));
    }
}
