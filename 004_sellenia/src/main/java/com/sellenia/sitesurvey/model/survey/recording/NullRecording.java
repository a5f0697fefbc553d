/*
 * Null-object implementation of Recording: the shared INSTANCE answers queries as an empty
 * recording, so code holding a Recording can iterate, count and query it without first checking
 * for null. Every count is zero and every iterator is empty, and the time span collapses onto the
 * single point at epoch millisecond zero. The card, route, spectrum data and scanning
 * configuration come from their own empty singletons. Mutating calls do nothing, and subRecording
 * and copyOnMaps hand back INSTANCE itself, so the empty state never changes. The scanning lookups
 * by time are the exception: they return null rather than an empty object.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NullRecording
implements Recording {
    /**
     * Also returned by subRecording and copyOnMaps, so anything derived from the empty recording
     * is this same object.
     */
    public static final Recording INSTANCE = new NullRecording();
    /**
     * Epoch point at millisecond 0, used for both begin and end so that getBegin, getEnd and
     * getTimeInterval all describe the same zero-length span.
     */
    public static final TimePoint ZERO_TIME_POINT = TimePoint.from(0L);

    @Override
    public TimeInterval getTimeInterval() {
        // A closed interval whose two ends are the same point, which matches getBegin and getEnd.
        return TimeInterval.closed(ZERO_TIME_POINT, ZERO_TIME_POINT);
    }

    public TimePoint getBegin() {
        return ZERO_TIME_POINT;
    }

    public TimePoint getEnd() {
        return ZERO_TIME_POINT;
    }

    public int getMeasurementCount() {
        return 0;
    }

    public int getRoutePointCount() {
        return 0;
    }

    @Override
    public Iterator<Measurement> measurementIterator() {
        // Typed empty-list iterator: hasNext is false at once, and next throws
        // NoSuchElementException.
        return Collections.<Measurement>emptyList().iterator();
    }

    public Iterator<RoutePoint> routePointIterator() {
        return Collections.<RoutePoint>emptyList().iterator();
    }

    public Iterator<PositionedMeasurement> positionedMeasurementIterator() {
        return Collections.<PositionedMeasurement>emptyList().iterator();
    }

    public Iterator<RouteEdge> routeEdgeIterator() {
        return Collections.<RouteEdge>emptyList().iterator();
    }

    public Route getRoute() {
        return Route.EMPTY;
    }

    public int getScanningCount() {
        return 0;
    }

    @Override
    public Iterator<Scanning> scanningIterator() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<TimeInterval> scanningTimeIntervalIterator() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Scanning findScanning(TimePoint timePoint) {
        // Returns null rather than an empty Scanning, so callers must check the result;
        // nextScanningAfter, previousScanningBefore and nearestScanning behave the same way.
        return null;
    }

    @Override
    public int countSignals(TimeInterval timeInterval) {
        return 0;
    }

    public boolean hasRoutePointsOnMap(Map map) {
        return false;
    }

    public Scanning nextScanningAfter(TimePoint time) {
        return null;
    }

    @Override
    public Scanning previousScanningBefore(TimePoint start) {
        return null;
    }

    @Override
    public Scanning nearestScanning(TimePoint time) {
        return null;
    }

    @Override
    public Iterator<Scanning> scanningsWithin(TimeInterval timeInterval) {
        return EmptyIterator.getInstance();
    }

    /**
     * Both indices are ignored, so any range, even a negative or reversed one, gives the shared
     * empty recording.
     */
    public Recording subRecording(int startRoutePointIndex, int endRoutePointIndex) {
        return INSTANCE;
    }

    public Set<Card> allCards() {
        return Collections.emptySet();
    }

    /**
     * Body is empty, so the closure is never invoked.
     */
    @Override
    public void forEachScanning(Closure<Scanning> scanningClosure) {
    }

    @Override
    public Card getCard() {
        // Returns the shared UnknownCard rather than null, so getCard never yields null here.
        return UnknownCard.INSTANCE;
    }

    @Override
    public Iterator<Scanning> findAllScannings(Specification<Scanning> scanningSpecification) {
        return EmptyIterator.getInstance();
    }

    @Override
    public SpectrumData getSpectrumData() {
        return NullSpectrumData.INSTANCE;
    }

    /**
     * The cache is neither read nor filled; the empty recording is returned unchanged.
     */
    @Override
    public Recording copyOnMaps(java.util.Map<Map, Map> mapsCache) {
        return INSTANCE;
    }

    @Override
    public ScanningConfiguration getScanningConfiguration() {
        return NullScanningConfiguration.INSTANCE;
    }

    @Override
    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements() {
        return EmptyIterator.getInstance();
    }

    @Override
    public void invalidateCachedMeasurements() {
    }

    @Override
    public List<AccessPointMeasurement> listAccessPointMeasurements() {
        return Collections.emptyList();
    }

    /**
     * The replacement map is ignored, since there are no measurements to replace.
     */
    @Override
    public void replaceAccessPointMeasurements(java.util.Map<AccessPointMeasurement, AccessPointMeasurement> replacementsMap) {
    }

    /**
     * The context is discarded and not stored.
     */
    @Override
    public void setEventContext(EventContext eventContext) {
    }
}
