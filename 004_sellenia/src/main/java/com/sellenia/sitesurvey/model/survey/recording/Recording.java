/*
 * Interface for one survey recording. It exposes the time span covered, the route as route points
 * and edges, the timed scannings with their measurements, the card, the spectrum data and the
 * scanning configuration. Time-based queries find a scanning at, after, before or nearest a point,
 * or iterate all scannings within an interval or matching a Specification. Other members take a
 * map cache to produce a copy, replace access-point measurements, or set an event context.
 * NullRecording is the empty implementation of this interface.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.route.PositionedMeasurement;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.Card;

import java.util.Iterator;
import java.util.List;

public interface Recording {
    public TimeInterval getTimeInterval();

    public TimePoint getBegin();

    public TimePoint getEnd();

    public int getMeasurementCount();

    public int getRoutePointCount();

    public Route getRoute();

    public Iterator<TimeInterval> scanningTimeIntervalIterator();

    public Iterator<Scanning> scanningIterator();

    public Iterator<Measurement> measurementIterator();

    public Iterator<RoutePoint> routePointIterator();

    public Iterator<PositionedMeasurement> positionedMeasurementIterator();

    public Iterator<RouteEdge> routeEdgeIterator();

    public int getScanningCount();

    /**
     * Implementations may return null when no scanning is found; NullRecording does so for every
     * time point.
     */
    public Scanning findScanning(TimePoint timePoint);

    public int countSignals(TimeInterval timeInterval);

    public boolean hasRoutePointsOnMap(Map map);

    public Scanning nextScanningAfter(TimePoint time);

    public Scanning previousScanningBefore(TimePoint time);

    public Scanning nearestScanning(TimePoint time);

    public Iterator<Scanning> scanningsWithin(TimeInterval timeInterval);

    /**
     * Applies the closure to the scannings instead of handing out an iterator; in NullRecording
     * the closure is never called.
     */
    public void forEachScanning(Closure<Scanning> scanningClosure);

    public Iterator<Scanning> findAllScannings(Specification<Scanning> scanningSpecification);

    public Card getCard();

    public SpectrumData getSpectrumData();

    /**
     * The parameter is a java.util.Map keyed by the survey Map type, hence the fully qualified
     * name; NullRecording ignores it and returns itself.
     */
    public Recording copyOnMaps(java.util.Map<Map, Map> mapsCache);

    public ScanningConfiguration getScanningConfiguration();

    public Iterator<AccessPointMeasurement> findAllAccessPointMeasurements();

    public void invalidateCachedMeasurements();

    public List<AccessPointMeasurement> listAccessPointMeasurements();

    /**
     * Keys are the measurements to replace and values are their replacements.
     */
    public void replaceAccessPointMeasurements(java.util.Map<AccessPointMeasurement, AccessPointMeasurement> replacementsMap);

    public void setEventContext(EventContext eventContext);
}
