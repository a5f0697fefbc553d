/*
 * Feeds scannings, positions, GPS fixes and spectrum measurements into one RecordingBuilder while
 * a recording runs, and turns the finished recording into a saved Survey. start begins the builder
 * and attaches the scanning service's current configuration. Every add method drops its input
 * unless the builder reports it is building. stop ends the builder, names the survey after the
 * current time, adds it to the repository, assigns its access point measurements to access points,
 * packs it into the active project's binary store and may then place access points. interrupt ends
 * the builder without saving, and GPS observations are only recorded after collecting is enabled.
 */
package com.sellenia.sitesurvey.survey.recorder;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.gps.GpsPoint;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.gps.GpsObservationSink;
import com.sellenia.sitesurvey.gps.GpsProjectionist;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilder;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.scanning.ScanningService;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class SurveyRecorder implements ScanningSink, GpsObservationSink {

    private final RecordingBuilder recordingBuilder;
    private final SurveyRepository repository;
    private final ActiveProject activeProject;
    /**
     * Starts false, so pushed GPS observations are ignored until enabled; positions passed
     * straight to the add methods do not depend on this flag.
     */
    private boolean gpsObservationCollectingEnabled = false;

    /**
     * The pattern comes from the message bundle, and the field is read only inside the
     * synchronized createName.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "STCAL", justification = "access protected via synchronization")
    private static SimpleDateFormat defaultSurveyNameDateFormat = new SimpleDateFormat(Messages.getString("SurveyRecorder.defaultNameDateFormat"));

    private final AccessPointService accessPointService;
    private final AccessPointPositionEstimator accessPointPositionEstimator;
    private final GpsProjectionist gpsProjectionist;
    private final ScanningService scannningService;

    /**
     * Only repository and recordingBuilder are rejected when null. A null accessPointService or
     * accessPointPositionEstimator makes saveSurvey skip those steps, while activeProject,
     * gpsProjectionist and scannningService are dereferenced without checks in saveSurvey,
     * createPosition and start.
     */
    public SurveyRecorder(SurveyRepository repository,
                          RecordingBuilder recordingBuilder,
                          ActiveProject activeProject,
                          AccessPointService accessPointService,
                          AccessPointPositionEstimator accessPointPositionEstimator,
                          GpsProjectionist gpsProjectionist,
                          ScanningService scannningService) {
        if (repository == null) {
            throw new IllegalArgumentException("repository: null");
        }
        if (recordingBuilder == null) {
            throw new IllegalArgumentException("recordingBuilder: null");
        }

        this.activeProject = activeProject;
        this.repository = repository;
        this.recordingBuilder = recordingBuilder;
        this.accessPointService = accessPointService;
        this.accessPointPositionEstimator = accessPointPositionEstimator;
        this.gpsProjectionist = gpsProjectionist;
        this.scannningService = scannningService;
    }

    public RecordingBuilder getRecordingBuilder() {
        return recordingBuilder;
    }

    public void start() {
        // The builder is started before the configuration is set, and the configuration is read
        // once here, so later changes in the scanning service do not reach this recording.
        recordingBuilder.start();
        recordingBuilder.setScanningConfiguration(scannningService.getCurrentScanningConfiguration());
    }

    public void start(TimePoint startTime) {
        // Same sequence as start(), but with the caller's start time instead of the builder's own.
        recordingBuilder.start(startTime);
        recordingBuilder.setScanningConfiguration(scannningService.getCurrentScanningConfiguration());
    }

    public void stop() {
        // Stopping first lets getResult in createSurvey see the finished recording.
        recordingBuilder.stop();
        saveSurvey(createSurvey());
    }

    public void stop(TimePoint stopTime) {
        recordingBuilder.stop(stopTime);
        saveSurvey(createSurvey());
    }

    private Survey createSurvey() {
        Recording result = recordingBuilder.getResult();
        // The survey name is the time of saving, not the recording's start time.
        return new Survey(createName(), result, true, false);
    }

    public void saveSurvey(Survey survey) throws ProgrammingError {
        // The survey is in the repository before the measurements are assigned and before packing,
        // so an IOException from packing leaves it stored but unpacked. That exception is rethrown
        // as an unchecked ProgrammingError.
        repository.add(survey);

        if (accessPointService != null) {
            Iterator<AccessPointMeasurement> iter = survey.findAllAccessPointMeasurements();
            while (iter.hasNext()) {
                AccessPointMeasurement measurement = iter.next();
                accessPointService.assignToAccessPoint(measurement);
            }
        }
        try {
            survey.pack(activeProject.getBinaryStore());
        } catch (IOException e) {
            throw new ProgrammingError(e);
        }
        // Placement runs only after packing succeeded and only when an estimator was given and
        // asks for it.
        if (shouldAutoLocate()) {
            accessPointPositionEstimator.placeAccessPoints();
        }
    }

    private boolean shouldAutoLocate() {
        return accessPointPositionEstimator != null
                && accessPointPositionEstimator.shouldAutoLocateAfterSurvey();
    }


    private synchronized String createName() {
        Date now = new Date();
        return defaultSurveyNameDateFormat.format(now);
    }

    public boolean isRecording() {
        return recordingBuilder.isBuilding();
    }

    public void add(Scanning scanning) {
        // Scannings arriving outside a recording are discarded, not buffered.
        if (isRecording()) {
            recordingBuilder.add(scanning);
        }
    }

    private void add(GpsObservation observation) {
        if (gpsObservationCollectingEnabled) {
            // The observation's own time point is kept, and the call still passes the isRecording
            // check in add(Position, TimePoint).
            add(createPosition(observation.getGpsPoint()), observation.getTimePoint());
        }
    }

    private Position createPosition(GpsPoint gpsPoint) {
        return gpsProjectionist.positionFor(gpsPoint);
    }

    public void add(Position position) {
        if (isRecording()) {
            recordingBuilder.add(position);
        }
    }

    public void add(Position position, TimePoint time) {
        if (isRecording()) {
            recordingBuilder.add(position, time);
        }
    }

    public void add(InterfererObservation obs) {
        if (isRecording()) {
            recordingBuilder.add(obs);
        }
    }

    public void addAveragePower(ValueByFrequencyMeasurement<Power> measurement) {
        if (isRecording()) {
            recordingBuilder.addAveragePower(measurement);
        }
    }

    public void addMaximumPower(ValueByFrequencyMeasurement<Power> measurement) {
        if (isRecording()) {
            recordingBuilder.addMaximumPower(measurement);
        }
    }

    public void addDutyCycle(ValueByFrequencyMeasurement<Double> measurement) {
        if (isRecording()) {
            recordingBuilder.addDutyCycle(measurement);
        }
    }

    public void addListener(RecordingBuilderListener listener) {
        recordingBuilder.addRecordingBuilderListener(listener);
    }

    public Recording getCurrentRecording() {
        return recordingBuilder.getResult();
    }

    public Position getLatestPosition() {
        return recordingBuilder.getLatestPosition();
    }

    public void removeListener(RecordingBuilderListener listener) {
        recordingBuilder.removeRecordingBuilderListener(listener);
    }

    public boolean hasRouteEdges() {
        // An edge needs two points, so a count of 1 gives false and 2 gives true.
        int count = recordingBuilder.routePointCount();
        return count >= 2;
    }

    /**
     * Unlike stop, no survey is created or saved, so the recorded data stays only in the builder.
     */
    public void interrupt() {
        recordingBuilder.stop();
    }

    public void updateRoutePointCandidate(Position position) {
        recordingBuilder.updateRoutePointCandidate(position);
    }

    @Override
    public void push(Scanning scanning) {
        add(scanning);
    }

    @Override
    public void push(GpsObservation observation) {
        add(observation);
    }

    public boolean isGpsObservationCollectingEnabled() {
        return gpsObservationCollectingEnabled;
    }

    public void setGpsObservationCollectingEnabled(boolean gpsObservationCollectingEnabled) {
        this.gpsObservationCollectingEnabled = gpsObservationCollectingEnabled;
    }
}
