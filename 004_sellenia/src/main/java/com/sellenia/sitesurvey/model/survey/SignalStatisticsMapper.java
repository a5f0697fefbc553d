/*
 * Turns one survey's recording into SignalStatistics by feeding a SignalStatisticsBuilder. Each
 * call installs a listener on the builder that collects whatever statistics it emits. It then
 * walks every scanning, adding a converted scanning record and the signal strength measurements
 * that pass a filter. Finally it forces the builder to finish and wraps the collected statistics
 * with a string naming the builder and conversion service versions. Signal strengths pass through
 * a per-card conversion function, and the identity provider is used when none is given.
 */
package com.sellenia.sitesurvey.model.survey;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.modelservice.util.SignalStatisticsListener;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.normalization.IdentityConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.wifi.Card;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SignalStatisticsMapper {

    private final ConversionFunctionProvider conversionFunctionProvider;

    private final SignalStatisticsBuilder signalStatisticsBuilder;

    public SignalStatisticsMapper(SignalStatisticsBuilder signalStatisticsBuilder) {
        this(new IdentityConversionFunctionProvider(), signalStatisticsBuilder);
    }

    public SignalStatisticsMapper(ConversionFunctionProvider conversionFunctionProvider, SignalStatisticsBuilder signalStatisticsBuilder) {
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.signalStatisticsBuilder = signalStatisticsBuilder;
    }

    public SurveySignalStatistics signalStatisticsFrom(Survey survey,
                                                       IdManager<Card> cardIdManager,
                                                       IdManager<AccessPointMeasurement> accessPointMeasurementIdManager) {
        // Matches every measurement, so all access-point-channel measurements are considered.
        Specification<Measurement> alwaysMatch = FixedBooleanSpecification.alwaysMatch();
        return signalStatisticsFrom(survey, cardIdManager, accessPointMeasurementIdManager, alwaysMatch);
    }

    public SurveySignalStatistics signalStatisticsFrom(Survey survey, IdManager<Card> cardIdManager,
                                                       IdManager<AccessPointMeasurement> accessPointMeasurementIdManager, Specification<Measurement> measurementSpec) {
        // Uses the builder given at construction, which every call on this mapper shares.
        SignalStatisticsBuilder builder = signalStatisticsBuilder;
        return signalStatisticsFrom(survey, cardIdManager, accessPointMeasurementIdManager, builder, measurementSpec);
    }

    private SurveySignalStatistics signalStatisticsFrom(final Survey survey, final IdManager<Card> cardIdManager,
                                                        final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager, final SignalStatisticsBuilder builder,
                                                        final Specification<Measurement> measurementSpec) {
        final List<SignalStatistics> result = new LinkedList<SignalStatistics>();
        // Installed before any scanning is added, so statistics emitted while adding or on
        // forceBuild land in this call's result list.
        builder.setSignalStatisticsListener(new SignalStatisticsListener() {
            @Override
            public void handleSignalStatistics(SignalStatistics statistics) {
                result.add(statistics);
            }
        });

        // A one-element array lets the anonymous Closure increment the counter, since captured
        // locals must be effectively final; scanning ids run 0, 1, 2 and restart at 0 on each
        // call.
        final long[] nextAvailabledId = {0};
        // Chosen once from the recording's card and used for every measurement of the survey.
        final ConversionFunction conversionFunction = conversionFunctionProvider.getFunction(survey.getRecording().getCard());
        survey.getRecording().forEachScanning(new Closure<Scanning>() {
            @Override
            public void execute(Scanning scanning) {
                long scanningId = nextAvailabledId[0]++;
                final long surveyId = survey.getId().toLong();
                // The scanning is added before its measurements, which refer to it by scanningId.
                builder.addScanning(convert(scanningId, surveyId, scanning, cardIdManager.getId(scanning.getCard())));
                Iterator<Measurement> iter = scanning.measurements();
                while (iter.hasNext()) {
                    Measurement measurement = iter.next();
                    if (measurementSpec.matches(measurement)) {
                        // A measurement must both match the specification and be taken on an
                        // access point channel.
                        if (measurement.isMeasuredOnAccessPointChannel()) {
                            float belief = beliefAtTimePoint(survey.getRecording().getRoute(), measurement);
                            SignalStrengthMeasurement msMeasurement =
                                convert(surveyId , measurement, scanningId, accessPointMeasurementIdManager, belief, conversionFunction);
                            // A null means the conversion function gave no strength for that
                            // value, and the measurement is dropped.
                            if (msMeasurement != null) {
                                builder.addSignalStrengthMeasurement(msMeasurement);
                            }
                        }
                    }
                }
            }
        });

        // Called only after every scanning has been added; anything the builder emits reaches the
        // listener before the result is wrapped.
        builder.forceBuild();
        return new SurveySignalStatistics(version(), result);
    }

    public String version() {
        // Joins the two collaborator versions; for example, builder version v and service version
        // w give "Algorithm: v Conversion: w".
        return "Algorithm: " + signalStatisticsBuilder.getBuilderVersion() +
            " Conversion: " + conversionFunctionProvider.getConversionServiceVersion();
    }

    protected SignalStrengthMeasurement convert(long surveyId, Measurement measurement, long scanningId,
                                                IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
                                                float belief, ConversionFunction conversionFunction) {
        StationMeasurement stationMeasurement = measurement.getStationMeasurement();
        // The dBm value is cast to int before conversion, which drops any fraction toward zero, so
        // -67.8 becomes -67.
        Double signalStrength = conversionFunction.convert((int) stationMeasurement.getSignalStrength().dBmValue());
        if (signalStrength == null) {
            return null;
        }
        // The timestamp is passed as a java.util.Date, and the access point measurement is
        // replaced by its ID from the given IdManager.
        return new SignalStrengthMeasurement(surveyId,
            stationMeasurement.getTimestamp().asJavaUtilDate(),
            scanningId,
            accessPointMeasurementIdManager.getId(measurement.getAccessPointMeasurement()),
            signalStrength,
            stationMeasurement.getChannel().getNumber(),
            belief);
    }

    protected com.sellenia.modelservice.Scanning convert(long scanningId, long surveyId,
                                                       Scanning scanning, long deviceId) {
        // Start and end become epoch milliseconds through timeFrom; the device id comes from the
        // card IdManager.
        return new com.sellenia.modelservice.Scanning(scanningId,
            surveyId,
            deviceId,
            timeFrom(scanning.getTimeIterval().start()),
            timeFrom(scanning.getTimeIterval().end()), -1, -1);
    }

    private float beliefAtTimePoint(Route route, Measurement measurement) {
        // Belief is all or nothing: 1 when the route is known at the measurement's timestamp,
        // otherwise 0.
        boolean routeKnown = route.isKnownAt(measurement.getTimestamp());
        return routeKnown ? 1f : 0f;
    }

    private static long timeFrom(TimePoint start) {
        return start.asJavaUtilDate().getTime();
    }
}
