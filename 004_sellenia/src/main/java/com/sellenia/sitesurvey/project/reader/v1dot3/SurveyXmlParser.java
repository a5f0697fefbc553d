/*
 * Rebuilds one survey from its XML element and registers it in the domain's survey repository.
 * parse reads the survey id first, because parseRecording needs it to reach the survey's binary
 * data. The recording combines an absolute start time, route points and scanning intervals given
 * as millisecond offsets from that start, and access point measurements. It also holds the
 * scanning settings, the card, and spectrum data loaded from the BinaryStore. The position parser
 * is passed in, while the access point and scanning configuration parsers are created here.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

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

    public SurveyXmlParser(SiteSurveyDomain siteSurveyDomain, BinaryStore binaryStore, PositionParser positionParser) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.binaryStore = binaryStore;
        this.positionParser = positionParser;
        this.accessPointMeasurementParser = new AccessPointMeasurementParser();
        this.scanningConfigurationParser = new ScanningConfigurationParser();
    }

    public void parse(Element element) {
        // Long.valueOf throws NumberFormatException on a missing or non-numeric id, before
        // anything else is read.
        final ID surveyId = new ID(Long.valueOf(element.getAttributeValue("id")));
        final Recording recording = parseRecording(element.getFirstChildElement("recording"), surveyId);

        Survey survey = new Survey(element.getAttributeValue("name"), recording);
        // Both flags are set to false for every survey read here, whatever the element contains.
        survey.setTestingData(false);
        survey.setTrainingData(false);

        // The description is stored URL-encoded and is decoded as UTF-8, so "Floor+2%2C+east"
        // becomes "Floor 2, east". A missing attribute leaves the description as the Survey
        // constructor set it.
        final String descriptionEncoded = element.getAttributeValue("description");
        if (descriptionEncoded != null) {
            try {
                survey.setDescription(URLDecoder.decode(descriptionEncoded, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // cannot really happen
                throw new ProgrammingError(e);
            }
        }
        survey.setId(surveyId);
        // The survey is added to the repository only at the end, so an exception anywhere earlier
        // in parse leaves the repository unchanged.
        siteSurveyDomain.getSurveyRepository().add(survey);
    }

    private Recording parseRecording(Element element, ID surveyId) {
        // The start of this interval is the reference point for every relative time below, so it
        // is parsed first.
        final TimeInterval timeInterval = parseTimeInterval(element);
        // The route, accessPointMeasurements and scannings children are required, because their
        // parsers call getChildElements on them directly and a missing one throws
        // NullPointerException.
        final Route route = parseRoute(element.getFirstChildElement("route"), timeInterval.start());
        final List<AccessPointMeasurement> accessPointMeasurementList = parseAccessPointMeasurements(element.getFirstChildElement("accessPointMeasurements"));


        final List<TimeInterval> scanningIntervals = parseScanningIntervals(element.getFirstChildElement("scannings"), timeInterval.start());
        final ScanningConfiguration scanningConfiguration = this.scanningConfigurationParser.parse(element.getFirstChildElement("scanningConfiguration"));

        // Spectrum data does not come from the XML; it is loaded from the binary store by survey
        // id.
        final SpectrumData spectrumData = parseSpectrumData(surveyId);
        final Card scanningCard = parseCard(element.getFirstChildElement("card"));

        return BinaryFileRecording.createBinaryFileRecording(timeInterval, route,
                accessPointMeasurementList,
                scanningIntervals,
                scanningCard,
                spectrumData,
                this.binaryStore,
                surveyId,
                scanningConfiguration);
    }

    /**
     * A missing interferer record yields spectrum data with an empty observation list, while any
     * other IOException falls back to NullSpectrumData. Parse errors inside the record are
     * unchecked and propagate out of parse.
     */
    private SpectrumData parseSpectrumData(ID surveyId) {
        try {
            final List<InterfererObservation> interfererObservations = loadInterfererObservations(surveyId, this.binaryStore);
            return new BinarySpectrumData(interfererObservations.iterator(), this.binaryStore, surveyId);
        } catch (IOException e) {
            return NullSpectrumData.INSTANCE;
        }
    }

    private List<InterfererObservation> loadInterfererObservations(ID surveyId, BinaryStore store) throws IOException {
        List<InterfererObservation> interfererObservations;
        try {
            InputStream interferersIn = store.openSurveyRecordingInterferersInputStream(surveyId);
            try {
                InterfererObservationReader reader = new InterfererObservationReader(interferersIn);
                interfererObservations = reader.read();
            } finally {
                // Closed in finally even when reading throws, since the reader leaves closing to
                // its caller.
                interferersIn.close();
            }
        } catch (RecordNotFoundException ex) {
            interfererObservations = Collections.emptyList();
        }
        return interfererObservations;
    }

    private Card parseCard(Element element) {
        CardParser parser = new CardParser();
        return parser.parseCard(element);
    }

    private List<TimeInterval> parseScanningIntervals(Element element, TimePoint timePoint) {
        ArrayList<TimeInterval> results = new ArrayList<>();
        final Elements scanningEls = element.getChildElements("scanning");
        for (int i = 0; i < scanningEls.size(); i++) {
            final Element el = scanningEls.get(i);
            results.add(parseScanningTimeInterval(el, timePoint));
        }
        return results;
    }

    /**
     * Start and end are millisecond offsets from the recording start. For example, start="2000"
     * and end="4500" with a recording starting at 10:00:00 give the closed interval 10:00:02 to
     * 10:00:04.5.
     */
    private TimeInterval parseScanningTimeInterval(Element element, TimePoint timePoint) {
        final TimePoint start = parseTimePoint(element, timePoint, "start");
        final TimePoint end = parseTimePoint(element, timePoint, "end");
        return TimeInterval.closed(start, end);
    }

    private TimePoint parseTimePoint(Element element, TimePoint referenceTime, String name) {
        return referenceTime.plus(Duration.milliseconds(Long.valueOf(element.getAttributeValue(name))));
    }

    private List<AccessPointMeasurement> parseAccessPointMeasurements(Element element) {
        final Elements children = element.getChildElements("accessPointMeasurement");
        // Presized to the number of children, so adding the measurements never grows the list.
        final List<AccessPointMeasurement> result = new ArrayList<>(children.size());
        for (int i = 0; i < children.size(); i++) {
            result.add(parseAccessPointMeasurement(children.get(i)));
        }
        return result;
    }

    private AccessPointMeasurement parseAccessPointMeasurement(Element element) {
        return this.accessPointMeasurementParser.parse(element);
    }

    /**
     * startTime is an absolute UTC date-time, while duration is in milliseconds, so a duration of
     * "60000" gives a closed interval that ends one minute after the start.
     */
    private TimeInterval parseTimeInterval(Element element) {
        final TimePoint start;
        try {
            start = TimePoint.from(UTCDateTimeFormat.parse(element.getAttributeValue("startTime")));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        final Duration duration = parseDuration(element, "duration");
        return TimeInterval.closed(start, start.plus(duration));
    }

    private Duration parseDuration(Element element, String name) {
        return Duration.milliseconds(Long.valueOf(element.getAttributeValue(name)));
    }

    private Route parseRoute(Element element, TimePoint surveyStartTime) {
        List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
        final Elements childElements = element.getChildElements("routePoint");
        for (int i = 0; i < childElements.size(); i++) {
            routePoints.add(parseRoutePoint(childElements.get(i), surveyStartTime));
        }
        return new Route(routePoints);
    }

    /**
     * Each route point gets its position from the position parser and its time as the recording
     * start plus its time attribute in milliseconds, so time="1500" falls 1.5 seconds after the
     * start.
     */
    private RoutePoint parseRoutePoint(Element routePointElement, TimePoint surveyStartTime) {
        return new DefaultRoutePoint(positionParser.positionFrom(routePointElement),
                surveyStartTime.plus(parseDuration(routePointElement, "time")));
    }
}
