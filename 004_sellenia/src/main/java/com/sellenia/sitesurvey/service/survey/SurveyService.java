/*
 * Deletes surveys together with the access point measurements found only in them, starts new
 * survey recordings, and clears a map of its surveys. deleteSurvey is the common path:
 * deleteSurveys and removeSurveys both call it. It removes the survey from the repository, then
 * strips that survey's exclusive measurements from each measured radio through the access point
 * service. removeSurveys uses specifications to split the surveys on a map into GPS and non-GPS
 * ones. It deletes the non-GPS ones, while the GPS ones keep their routes but have their on-map
 * GPS points turned into NullGpsPositions.
 */
package com.sellenia.sitesurvey.service.survey;

import com.domainlanguage.time.TimeSource;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.gps.GpsProjectionist;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyByMapSpecification;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.DefaultRecordingBuilder;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.scanning.ScanningService;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullGpsPosition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyService {

	private final SurveyRepository surveyRepository;
    private TimeSource timeSource;
    private final ActiveProject activeProject;
    private AccessPointService accessPointService;
    private final GpsProjectionist gpsProjectionist;

    public SurveyService(SurveyRepository surveyRepository, TimeSource timeSource,
        ActiveProject activeProject, AccessPointService accessPointService, GpsProjectionist gpsProjectionist) {
        this.surveyRepository = surveyRepository;
        this.activeProject = activeProject;
        this.accessPointService = accessPointService;
        this.timeSource = timeSource;
        this.gpsProjectionist = gpsProjectionist;
    }

    /**
     * Each call builds a fresh recording builder and recorder over the shared repositories and
     * starts it at the time source's current time. The caller receives the running recorder. One
     * recorder argument is passed as null, and a new ScanningService is created on every call.
     */
    public SurveyRecorder startRecording() {

    	DefaultRecordingBuilder recordingBuilder = new DefaultRecordingBuilder(timeSource);
        SurveyRecorder recorder = new SurveyRecorder(surveyRepository, recordingBuilder,
            activeProject, accessPointService, null, gpsProjectionist, new ScanningService());
        recorder.start(timeSource.now());

        return recorder;
    }

    public void deleteSurvey(Survey survey) {
        surveyRepository.remove(survey);
        // The survey leaves the repository first. The lookup of measurements found only in it then
        // runs with that survey as its argument.
        removeAccessPointsOnlyInSurvey(survey);
    }

    protected void removeAccessPointsOnlyInSurvey(Survey survey) {
        // Both results are copied into lists before looping, so removing measurements from radios
        // does not change what the loops walk over.
        ArrayList<AccessPointMeasurement> measurements = CollectionUtils.arrayListFrom(
            surveyRepository.findAccessPointMeasurementsOnlyIn(survey));
        List<DefaultAccessPoint> allRadios = CollectionUtils.linkedListFrom(
            accessPointService.getCompositeAccessPointRepository().findAllMeasuredRadios());
        for (DefaultAccessPoint accessPoint : allRadios) {
            removeMeasurementsFromRadio(accessPoint, measurements);
        }
    }

    private void removeMeasurementsFromRadio(DefaultAccessPoint radio,
        ArrayList<AccessPointMeasurement> measurementsToBeDeleted) {
        List<AccessPointMeasurement> existingMeasurements = radio.getMeasurements();
        // Only measurements the radio actually holds are removed. A radio that holds none of them
        // is left untouched.
        for (AccessPointMeasurement accessPointMeasurement : measurementsToBeDeleted) {
            if (existingMeasurements.contains(accessPointMeasurement)) {
                accessPointService.removeMeasurementFromRadio(radio, accessPointMeasurement);
            }
        }
    }

    public void deleteSurveys(List<Survey> surveys) {
        for (Survey each : surveys) {
            deleteSurvey(each);
        }
    }

    /**
     * Removes regular surveys that are attached on the given map.
     * GPS surveys are not removed, but their positions on the map are erased.
     */
    public void removeSurveys(Map map) {
        SurveyByMapSpecification surveyOnMap = new SurveyByMapSpecification(map);
        Specification<Survey> gpsSurvey = createGpsSurveySpecification();
        // Selects surveys on the map that are not GPS surveys, meaning no route point holds a
        // GpsPosition.
        Iterator<Survey> surveys = surveyRepository.findAll(new AndSpecification<Survey>(surveyOnMap, new NotSpecification<Survey>(gpsSurvey)));
        while(surveys.hasNext()) {
        	deleteSurvey(surveys.next());
        }
        // GPS surveys on this map are not deleted, but their positions on this map are cleared.
        Iterator<Survey> gpsSurveys = surveyRepository.findAll(new AndSpecification<Survey>(surveyOnMap, gpsSurvey));
        replaceGpsPositionsWithNullGpsPositions(gpsSurveys, map);
    }

	/**
	 * A survey counts as GPS as soon as one route point holds a GpsPosition. For example, a route
	 * of fixed, GPS, fixed points matches at the second point. A survey with an empty route does
	 * not match.
	 */
	private Specification<Survey> createGpsSurveySpecification() {
		return new Specification<Survey>() {
            public boolean matches(Survey t) {
                for(RoutePoint rp : t.getRecording().getRoute().listRoutePoints()) {
                    if (rp.getPosition() instanceof GpsPosition) {
                        return true;
                    }
                }
                return false;
            }
        };
	}

    private void replaceGpsPositionsWithNullGpsPositions(Iterator<Survey> gpsSurveys, Map map) {
        while(gpsSurveys.hasNext()) {
            Survey next = gpsSurveys.next();
            Route route = next.getRecording().getRoute();
            for (int i = 0; i < route.getRoutePointCount(); i++) {
                // Only GPS points that the given map includes are replaced, and GPS points lying
                // on other maps keep their positions. The replacement NullGpsPosition keeps the
                // original GPS point.
                if (route.getRoutePointAt(i).getPosition() instanceof GpsPosition && map.includes(route.getRoutePointAt(i).getPosition())) {
                    GpsPosition gpsPos = (GpsPosition) route.getRoutePointAt(i).getPosition();
                    route.relocateRoutePoint(i, new NullGpsPosition(gpsPos.getGpsPoint()));
                }
            }
        }
    }

}
