/*
 * Starts and stops GPS-driven surveys. startGpsSurvey makes sure the GPS run status controller is
 * running, starts the recorder and then turns on GPS observation collection. stopGpsSurvey turns
 * collection off first and then leaves ending the recording to the route behaviour. Listeners
 * added through addRecordingStoppedListener are called from the recorder's recordingStopped event.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.gps.GpsRunStatusController;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;

public class GpsSurveyController {

    private final SurveyRouteBehavior behavior;
    private final SurveyRecorder surveyRecorder;
    private final GpsRunStatusController gpsRunStatusController;

    public GpsSurveyController(SurveyRouteBehavior behavior,
        GpsRunStatusController gpsRunStatusController,
        SurveyRecorder surveyRecorder) {
        this.behavior = behavior;
        this.gpsRunStatusController = gpsRunStatusController;
        this.surveyRecorder = surveyRecorder;
    }

    public void startGpsSurvey() {
        ensureGpsIsEnabled();
        surveyRecorder.start();
        surveyRecorder.setGpsObservationCollectingEnabled(true);
    }

    public void stopGpsSurvey() {
        surveyRecorder.setGpsObservationCollectingEnabled(false);
        // Stopping goes through the shared route behaviour, so a GPS recording without route edges
        // is interrupted just like a manual one.
        behavior.stopSurveyRecording();
    }

    public void addRecordingStoppedListener(final UpdateListener listener) {
        surveyRecorder.addListener(new BaseRecordingBuilderListener() {
            @Override
            public void recordingStopped() {
                listener.stateUpdated();
            }
        });
    }

    private void ensureGpsIsEnabled() {
        // The controller is started only when it is not already running, so calling startGpsSurvey
        // again does not restart the GPS.
        if(!gpsRunStatusController.isRunning()) {
            gpsRunStatusController.start();
        }
    }

}
