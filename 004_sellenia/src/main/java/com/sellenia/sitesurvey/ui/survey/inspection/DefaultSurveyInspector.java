/*
 * Holds which survey and time point are being inspected, and lets callers step between scannings
 * of that survey. The state is a SurveyRouteEdge for the selected survey plus the selected time.
 * Each public inspect variant funnels into inspect(TimePoint, Survey), which snaps the time to the
 * nearest scanning and notifies update listeners. Queries such as selectedScanning and
 * nextScanning recompute from that state on each call. activate is separate and fires only the
 * activation listeners; for example, the survey table's inspect action calls inspect and then
 * activate.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.survey.DefaultSurveyRouteEdgeFinder;
import com.sellenia.sitesurvey.ui.survey.NullSurveyRouteEdge;
import com.sellenia.sitesurvey.ui.survey.SurveyRouteEdge;
import com.sellenia.sitesurvey.ui.survey.SurveyRouteEdgeFinder;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultSurveyInspector implements SurveyInspector {
    /**
     * Passed to every NullSurveyRouteEdge created here, including the edge finder's fallback.
     */
    private static final int SNAP_THRESHOLD = 5;

    private final SurveyRepository surveyRepository;
    private final MapPresentationModel mapPresentationModel;
    private final SurveyVisibilityModel surveyVisibilityModel;
    private List<UpdateListener> inspectionListenerList;
    private List<UpdateListener> activationListenerList;
    private SurveyRouteEdge result;
    private TimePoint selectedTime;

    public DefaultSurveyInspector(SurveyRepository surveyRepository, MapPresentationModel mapPresentationModel, SurveyVisibilityModel surveyVisibilityModel) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.surveyVisibilityModel = surveyVisibilityModel;
        // Copy-on-write lists let a listener add listeners while a notification loop is iterating,
        // without a ConcurrentModificationException.
        inspectionListenerList = new CopyOnWriteArrayList<UpdateListener>();
        activationListenerList = new CopyOnWriteArrayList<UpdateListener>();
        // result is never null: a null edge stands for an empty selection, and selectedSurvey
        // reads the survey from whichever edge is held.
        result = new NullSurveyRouteEdge(SNAP_THRESHOLD);
    }

    public boolean isSurveySelected() {
        return selectedSurvey() != null;
    }

    public void inspect(Position position) {
        // The finder searches the repository's surveys using the map and visibility models. Its
        // null-edge fallback may supply a null survey, which then takes the empty branch of
        // inspect(TimePoint, Survey).
        SurveyRouteEdge aResult = createFinder().findBy(position);
        Survey survey = aResult.getSurvey();
        inspect(aResult.timeByPosition(position), survey);
    }

    public void inspect(TimePoint timePoint) {
        inspect(timePoint, selectedSurvey());
    }

    public void inspect(TimePoint timePoint, Survey survey) {
        // With no survey or no time, the time is kept as given (possibly null) and the selection
        // becomes empty; listeners are notified in both branches.
        if (survey == null || timePoint == null) {
            selectedTime = timePoint;
            result = new NullSurveyRouteEdge(SNAP_THRESHOLD);
        } else {
            // The time snaps to the middle of the scanning that nearestScanning returns. For
            // example, if that scanning spans 0 s to 10 s, selectedTime becomes 5 s. If the
            // recording has no scanning, the requested time is kept.
            TimePoint nearestScanningTimePoint = timeOfNearestScanning(survey, timePoint);
            selectedTime = nearestScanningTimePoint;
            result = new SurveyRouteEdge(survey, survey.getRecording().getRoute().findRouteEdgeByTime(
                    nearestScanningTimePoint));
        }
        notifyInspectionListeners();
    }

    public void inspect(Survey survey) {
        Recording recording = survey.getRecording();
        Iterator<Scanning> iter = recording.scanningIterator();
        // Starts at the first scanning the recording's iterator yields, or at the recording's
        // beginning when it has no scanning.
        if (iter.hasNext()) {
            inspect(iter.next().timePointInMiddle(), survey);
        } else {
            inspect(recording.getBegin(), survey);
        }
    }

    private void inspect(Scanning scanning) {
        // Uses the currently selected survey, so stepping to the next or previous scanning never
        // switches survey.
        inspect(scanning.timePointInMiddle(), selectedSurvey());
    }

    private TimePoint timeOfNearestScanning(Survey survey, TimePoint timePoint) {
        Scanning scanning = survey.getRecording().nearestScanning(timePoint);
        if (scanning != null) {
            return scanning.timePointInMiddle();
        }
        return timePoint;
    }

    private SurveyRouteEdgeFinder createFinder() {
        return new DefaultSurveyRouteEdgeFinder(surveyRepository, mapPresentationModel, new NullSurveyRouteEdge(
                SNAP_THRESHOLD), surveyVisibilityModel);
    }

    public void activate() {
        for (UpdateListener listener : activationListenerList) {
            listener.stateUpdated();
        }
    }

    public Survey selectedSurvey() {
        return result.getSurvey();
    }

    private Recording selectedRecording() {
        return selectedSurvey().getRecording();
    }

    public Scanning selectedScanning() {
        // Each query that touches the recording checks for a selected survey first, because
        // selectedRecording would throw a NullPointerException without one.
        if (selectedSurvey() == null) {
            return null;
        }
        return selectedRecording().findScanning(selectedTime());
    }

    public TimePoint selectedTime() {
        return selectedTime;
    }

    public boolean hasSelectedScanning() {
        return selectedScanning() != null;
    }

    public boolean hasNextScanning() {
        return nextScanning() != null;
    }

    public boolean hasPreviousScanning() {
        return previousScanning() != null;
    }

    public Scanning nextScanning() {
        if (selectedSurvey() == null) {
            return null;
        }
        // The search is relative to selectedTime, which sits at a scanning's middle after a normal
        // inspect, so this steps one scanning forward.
        return selectedRecording().nextScanningAfter(selectedTime());
    }

    public Scanning previousScanning() {
        if (selectedSurvey() == null) {
            return null;
        }
        return selectedRecording().previousScanningBefore(selectedTime());
    }

    public void addActivationListener(UpdateListener listener) {
        activationListenerList.add(listener);
    }

    public void addUpdateListener(UpdateListener listener) {
        inspectionListenerList.add(listener);
    }

    public void inspectNextScanning() {
        // Does nothing at the last scanning. nextScanning is computed twice, once in this check
        // and once for the call.
        if (hasNextScanning()) {
            inspect(nextScanning());
        }
    }

    public void inspectPreviousScanning() {
        if (hasPreviousScanning()) {
            inspect(previousScanning());
        }
    }

    private void notifyInspectionListeners() {
        for (UpdateListener listener : inspectionListenerList) {
            listener.stateUpdated();
        }
    }

    public RouteScanning selectedRecordingScanning() {
        if (!hasSelectedScanning()) {
            // Returns a shared null object instead of null, so callers can call position() without
            // a check.
            return NullRouteScanning.INSTANCE;
        }
        return new DefaultRouteScanning(selectedSurvey().getRecording().getRoute(), selectedScanning());
    }

    public void clear() {
        // Restores the same empty state as a freshly built inspector, and tells update listeners
        // about the change.
        result = new NullSurveyRouteEdge(SNAP_THRESHOLD);
        selectedTime = null;
        notifyInspectionListeners();
    }
}
