/*
 * Builds the `recording` XML element: its UTC start time and duration, an optional card and
 * scanning configuration, then route, access point measurement and scanning children. The
 * recording's start point is passed down so that route point and scanning times are written
 * relative to it. Card and scanning-configuration elements come from factories created per call,
 * while the measurement factory is held in a field and reused.
 */
package com.sellenia.sitesurvey.project.writer;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.util.Iterator;

import nu.xom.Attribute;
import nu.xom.Element;

public class RecordingXmlElementFactory {

    private final AccessPointMeasurementElementXmlFactory accessPointMeasurementElementXmlFactory =
        new AccessPointMeasurementElementXmlFactory();

    /**
     * Children appear in the order card, scanningConfiguration, route, accessPointMeasurements,
     * scannings. The first two are omitted when unknown, while the last three are always present,
     * even when empty.
     */
    public Element createRecordingElement(Recording recording) {
        TimeInterval timeInterval = recording.getTimeInterval();
        TimePoint start = timeInterval.start();
        Element result = new Element("recording");
        result.addAttribute(new Attribute("startTime", UTCDateTimeFormat.toUtcTime(start.asJavaUtilDate())));
        result.addAttribute(Attributes.createDurationAttribute("duration", timeInterval.length()));
        Card card = recording.getCard();
        if (!UnknownCard.INSTANCE.equals(card)) {
            result.appendChild(createCardElement(card));
        }
        ScanningConfiguration scanningConfiguration = recording.getScanningConfiguration();
        // This guard keeps the null that `ScanningConfigurationXmlElementFactory` returns for an
        // unknown configuration from ever reaching `appendChild`.
        if (!scanningConfiguration.isUnknown()) {
            result.appendChild(createScanningConfigurationElement(scanningConfiguration));
        }
        result.appendChild(createRouteElement(start, recording.getRoute()));
        result.appendChild(createAccessPointMeasurementsElement(recording.findAllAccessPointMeasurements()));
        result.appendChild(createScanningsElement(start, recording.scanningIterator()));
        return result;
    }

    private Element createScanningConfigurationElement(ScanningConfiguration scanningConfiguration) {
        return new ScanningConfigurationXmlElementFactory().createScanningConfiguration(scanningConfiguration);
    }

    private Element createCardElement(Card card) {
        return new CardXmlElementFactory().createCardElement(card);
    }

    private Element createAccessPointMeasurementsElement(Iterator<AccessPointMeasurement> accessPointMeasurements) {
        Element result = new Element("accessPointMeasurements");
        while (accessPointMeasurements.hasNext()) {
            AccessPointMeasurement accessPointMeasurement = accessPointMeasurements.next();
            result.appendChild(createAccessPointMeasurementElement(accessPointMeasurement));
        }
        return result;
    }

    private Element createAccessPointMeasurementElement(AccessPointMeasurement accessPointMeasurement) {
        return accessPointMeasurementElementXmlFactory.createAccessPointMeasurementElement(accessPointMeasurement);
    }

    /**
     * Adds one `scanning` element per scanning, in iterator order.
     */
    private Element createScanningsElement(TimePoint start, Iterator<Scanning> scanningIterator) {
        Element result = new Element("scannings");
        while (scanningIterator.hasNext()) {
            result.appendChild(createScanningElement(start, scanningIterator.next()));
        }
        return result;
    }

    private Element createScanningElement(TimePoint start, Scanning scanning) {
        Element result = new Element("scanning");
        addIntervalAttributes(result, start, scanning.getTimeIterval());
        return result;
    }

    /**
     * Both bounds are made relative to the same recording start, under the attribute names `start`
     * and `end`.
     */
    private void addIntervalAttributes(Element result, TimePoint start, TimeInterval interval) {
        result.addAttribute(Attributes.createTimeAttribute(start, interval.start(), "start"));
        result.addAttribute(Attributes.createTimeAttribute(start, interval.end(), "end"));
    }

    private Element createRouteElement(TimePoint startTime, Route route) {
        Element result = new Element("route");
        Iterator<RoutePoint> iter = route.routePointIterator();
        while (iter.hasNext()) {
            result.appendChild(createRoutePoint(startTime, iter.next()));
        }
        return result;
    }

    /**
     * Adds the time attribute relative to the recording start, then the position attributes, then
     * GPS child elements built from the same position.
     */
    private Element createRoutePoint(TimePoint startTime, RoutePoint routePoint) {
        Element result = new Element("routePoint");
        Attributes.addTimeAttribute(result, startTime, routePoint.getTimestamp());
        Attributes.addPositionAttributes(result, routePoint.getPosition());
        Attributes.appendGpsElements(result, routePoint.getPosition());
        return result;
    }

}
