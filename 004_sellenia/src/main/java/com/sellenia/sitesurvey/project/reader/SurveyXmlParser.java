/*
 * Reads one survey element into a Survey and adds it to the domain's survey repository. parse
 * builds the Recording first: a closed time interval from a UTC start time and a millisecond
 * duration, then route points and scanning bounds given as millisecond offsets from that start,
 * plus access point measurements, scanning configuration and card. Spectrum data is not in the
 * XML; it is loaded from the binary store by survey id and falls back to a null object on I/O
 * failure. The survey then gets its id and its URL-decoded description before it is stored.
 */
package com.sellenia.sitesurvey.project.reader;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.BinaryFileRecording;
import com.sellenia.sitesurvey.model.survey.recording.BinarySpectrumData;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.NullSpectrumData;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.recording.SpectrumData;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.wifi.Card;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nu.xom.Element;
import nu.xom.Elements;

public class SurveyXmlParser {

    private final SiteSurveyDomain siteSurveyDomain;
    private final BinaryStore binaryStore;
    private final AccessPointMeasurementParser accessPointMeasurementParser;
    private final ScanningConfigurationParser scanningConfigurationParser;
    private final PositionParser positionParser;

    /**
     * The access point and scanning configuration parsers are created once here and reused for
     * every parse call.
     */
    public SurveyXmlParser(final SiteSurveyDomain siteSurveyDomain, final BinaryStore binaryStore, final PositionParser positionParser) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.binaryStore = binaryStore;
        this.positionParser = positionParser;
        this.accessPointMeasurementParser = new AccessPointMeasurementParser();
        this.scanningConfigurationParser = new ScanningConfigurationParser();
    }

    public void parse(final Element surveyElement) {
        // The id is mandatory, and Long.valueOf throws on a missing or non-numeric value. It is
        // parsed first because the recording needs it to find the survey's binary data.
        final ID surveyId = new ID(Long.valueOf(surveyElement.getAttributeValue("id")));
        final Recording recording = parseRecording(surveyElement.getFirstChildElement("recording"), surveyId);
        final Survey survey = new Survey(surveyElement.getAttributeValue("name"), recording);
        survey.setTestingData(false);
        survey.setTrainingData(false);

        final String description = surveyElement.getAttributeValue("description");
        if (description != null) {
            try {
                // The description is held URL-encoded, so "Floor+2%2C+east" becomes "Floor 2,
                // east".
                survey.setDescription(URLDecoder.decode(description, "UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                // UTF-8 is always supported
                throw new ProgrammingError(e);
            }
        }

        survey.setId(surveyId);
        // The id is set before the survey is added, so the repository receives it fully set up.
        siteSurveyDomain.getSurveyRepository().add(survey);
    }

    private Recording parseRecording(final Element element, final ID surveyId) {
        // The interval is built first because its start is the base time for all route and
        // scanning offsets. The route, accessPointMeasurements and scannings children must be
        // present, because their parsers read child elements from them directly.
        final TimeInterval interval = parseTimeInterval(element);
        final Route route = parseRoute(element.getFirstChildElement("route"), interval.start());
        final List<AccessPointMeasurement> accessPointMeasurementList = parseAccessPointMeasurements(element.getFirstChildElement("accessPointMeasurements"));
        final List<TimeInterval> scanningIntervals = parseScanningIntervals(element.getFirstChildElement("scannings"), interval.start());
        final ScanningConfiguration scanningConfiguration = scanningConfigurationParser.parse(element.getFirstChildElement("scanningConfiguration"));
        final SpectrumData spectrumData = parseSpectrumData(surveyId);
        final Card scanningCard = parseCard(element.getFirstChildElement("card"));
        return BinaryFileRecording.createBinaryFileRecording(interval, route, accessPointMeasurementList, scanningIntervals, scanningCard, spectrumData, binaryStore, surveyId, scanningConfiguration);
    }

    private SpectrumData parseSpectrumData(final ID surveyId) {
        // A missing record gives an empty observation list rather than an exception, so it still
        // produces BinarySpectrumData. Only an IOException switches to NullSpectrumData.
        try {
            final List<InterfererObservation> interfererObservations = loadInterfererObservations(surveyId, binaryStore);
            return new BinarySpectrumData(interfererObservations.iterator(), binaryStore, surveyId);
        } catch (final IOException e) {
            return NullSpectrumData.INSTANCE;
        }
    }

    private List<InterfererObservation> loadInterfererObservations(final ID surveyId, final BinaryStore store) throws IOException {
        try {
            final InputStream interferersIn = store.openSurveyRecordingInterferersInputStream(surveyId);
            // The finally block closes the stream whether or not reading succeeds.
            // RecordNotFoundException is caught outside it, so the missing-record case never opens
            // a stream.
            try {
                final InterfererObservationReader reader = new InterfererObservationReader(interferersIn);
                return reader.read();
            } finally {
                interferersIn.close();
            }
        } catch (RecordNotFoundException ex) {
            return Collections.emptyList();
        }
    }

    private Card parseCard(final Element cardElement) {
        return new CardParser().parseCard(cardElement);
    }

    private List<TimeInterval> parseScanningIntervals(final Element scanningsElement, final TimePoint baseTime) {
        final ArrayList<TimeInterval> results = new ArrayList<TimeInterval>();
        final Elements scanningElements = scanningsElement.getChildElements("scanning");
        for (int i = 0; i < scanningElements.size(); i++) {
            results.add(parseScanningTimeInterval(scanningElements.get(i), baseTime));
        }
        return results;
    }

    /**
     * Both ends are offsets from the recording start and the interval includes both. With base
     * 10:00:00.000, start="1500" and end="4000" give 10:00:01.5 to 10:00:04.
     */
    private TimeInterval parseScanningTimeInterval(final Element element, final TimePoint baseTime) {
        final TimePoint startTime = parseTimePoint(element, baseTime, "start");
        final TimePoint endTime = parseTimePoint(element, baseTime, "end");
        return TimeInterval.closed(startTime, endTime);
    }

    private TimePoint parseTimePoint(final Element element, final TimePoint baseTime, final String name) {
        return baseTime.plus(Duration.milliseconds(Long.valueOf(element.getAttributeValue(name))));
    }

    private List<AccessPointMeasurement> parseAccessPointMeasurements(final Element element) {
        final Elements elements = element.getChildElements("accessPointMeasurement");
        // Presized to the number of child elements, since exactly one measurement is added per
        // child.
        final List<AccessPointMeasurement> results = new ArrayList<AccessPointMeasurement>(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            results.add(parseAccessPointMeasurement(elements.get(i)));
        }
        return results;
    }

    private AccessPointMeasurement parseAccessPointMeasurement(final Element element) {
        return accessPointMeasurementParser.parse(element);
    }

    private TimeInterval parseTimeInterval(final Element element) {
        // startTime must match UTCDateTimeFormat; its checked ParseException is rethrown
        // unchecked.
        TimePoint startTime;
        try {
            startTime = TimePoint.from(UTCDateTimeFormat.parse(element.getAttributeValue("startTime")));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        final Duration duration = parseDuration(element, "duration");
        // With duration="60000", the interval ends one minute after its start.
        return TimeInterval.closed(startTime, startTime.plus(duration));
    }

    private Duration parseDuration(final Element element, final String name) {
        return Duration.milliseconds(Long.valueOf(element.getAttributeValue(name)));
    }

    private Route parseRoute(final Element element, final TimePoint baseTime) {
        // Route points keep document order. Each one's time is its time attribute in milliseconds
        // added to the recording start.
        final List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
        final Elements childElements = element.getChildElements("routePoint");
        for (int i = 0; i < childElements.size(); i++) {
            routePoints.add(parseRoutePoint(childElements.get(i), baseTime));
        }
        return new Route(routePoints);
    }

    private RoutePoint parseRoutePoint(final Element element, final TimePoint baseTime) {
        // The position comes from the shared PositionParser, which reads it from the same
        // routePoint element.
        return new DefaultRoutePoint(positionParser.positionFrom(element), baseTime.plus(parseDuration(element, "time")));
    }

}
