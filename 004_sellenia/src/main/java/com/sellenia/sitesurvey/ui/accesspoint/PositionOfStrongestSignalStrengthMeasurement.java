/*
 * Estimates where an access point is by taking the route position of its strongest qualifying
 * measurement. On construction every survey in the repository is scanned once. Each measurement
 * that meets the power threshold and falls inside its route's time interval competes with earlier
 * ones for the same access point measurement. estimatePosition then picks the strongest cached
 * candidate among the access point's measurements and resolves its position from that survey's
 * route at the measurement time.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.domainlanguage.time.TimeInterval;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Selects the access point's position based on the measurement with the strongest
 * signal strength from among all surveys of the repository. The whole survey
 * repository is evaluated on initialization and the cached results are returned
 * afterwards.
 */
public class PositionOfStrongestSignalStrengthMeasurement implements IAccessPointPositionEstimator {

    /**
     * A measurement together with the survey it was taken in, so that its position
     * can be resolved from the survey's route.
     */
    static class PositionCandidate {

        Survey survey;
        Measurement measurement;

        PositionCandidate(Survey survey, Measurement measurement) {
            this.survey = survey;
            this.measurement = measurement;
        }

        boolean isBetterThan(PositionCandidate other) {
            // Any candidate beats having none, which lets the search loops start from null.
            if (other == null) {
                return true;
            }
            return measurement.isStrongerThan(other.measurement);
        }

        Position getPosition() {
            Route route = survey.getRecording().getRoute();
            // The position is worked out on demand from the route at the measurement's timestamp;
            // only the candidate is cached.
            return route.positionAt(measurement.getTimestamp());
        }

        /**
         * A candidate is valid if its signal satisfies the threshold and it was
         * measured within the route's time interval.
         */
        boolean isValid(Power threshold) {
            return measurement.getStationMeasurement().satisfies(threshold) && isOnRoute();
        }

        private boolean isOnRoute() {
            TimeInterval timeInterval = survey.getRecording().getRoute().getTimeInterval();
            return timeInterval.includes(measurement.getTimestamp());
        }

    }

    // Best valid candidate found so far for each access point measurement.
    private final Power threshold;
    private final Map<AccessPointMeasurement,PositionCandidate> candidates = new HashMap<AccessPointMeasurement, PositionCandidate>();

    public PositionOfStrongestSignalStrengthMeasurement(Power threshold, SurveyRepository surveyRepository) {
        this.threshold = threshold;
        // All the work is done here, so later changes to the repository are not seen by this
        // estimator.
        for (Survey survey : Elements.of(surveyRepository.findAll())) {
            evaluateMeasurementsIn(survey);
        }
    }

    private boolean containsExistingCandidate(Measurement next) {
        return candidates.containsKey(next.getAccessPointMeasurement());
    }

    /**
     * Returns null when none of the access point's measurements has a cached candidate.
     */
    private PositionCandidate findBestCandidateFrom(DefaultAccessPoint ap) {
        PositionCandidate result = null;
        Iterator<AccessPointMeasurement> apMeasurements = ap.getMeasurements().iterator();
        while (apMeasurements.hasNext()) {
            AccessPointMeasurement next = apMeasurements.next();
            if (candidates.containsKey(next)) {
                PositionCandidate candidate = candidates.get(next);
                if (candidate.isBetterThan(result)) {
                    result = candidate;
                }
            }
        }
        return result;
    }

    private void evaluateMeasurementsIn(Survey survey) {
        Iterator<Measurement> measurements = survey.measurementIterator();
        while (measurements.hasNext()) {
            evaluateMeasurement(measurements.next(), survey);
        }
    }

    private void evaluateMeasurement(Measurement measurement, Survey survey) {
        PositionCandidate candidate = new PositionCandidate(survey, measurement);
        // Measurements below the threshold or outside the route's time interval never enter the
        // map, even when no other candidate exists.
        if (! candidate.isValid(threshold)) {
            return;
        }
        if (containsExistingCandidate(measurement)) {
            // The new candidate replaces the stored one only if isStrongerThan reports it
            // stronger, and candidates from different surveys compete for the same key.
            if (candidate.isBetterThan(existingCandidate(measurement))) {
                candidates.put(measurement.getAccessPointMeasurement(), candidate);
            }
        } else {
            candidates.put(measurement.getAccessPointMeasurement(), candidate);
        }
    }

    private PositionCandidate existingCandidate(Measurement measurement) {
        return candidates.get(measurement.getAccessPointMeasurement());
    }

    public Position estimatePosition(DefaultAccessPoint ap) {
        // Falls back to NullPosition rather than null when no valid measurement exists for the
        // access point.
        Position position = NullPosition.INSTANCE;
        PositionCandidate candidate = findBestCandidateFrom(ap);
        if (candidate != null) {
            position = candidate.getPosition();
        }
        return position;
    }

}
