/*
 * Publishes the error vectors drawn on maps, computed from the positioning accuracy analysis of
 * the test surveys. update recomputes synchronously, updateByForce recomputes in the background,
 * and listeners on updateSupport are told whenever the list changes. A second listener set hears
 * each forced recomputation. The flags enabled and mapErrorVectorsEnabled decide whether update
 * computes anything. A generation counter drops a background result if another update has started
 * since it was launched.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.sitesurvey.heatmap.updater.AccuracyStatisticsService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.TestSurveySpecification;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public class DefaultErrorVectorPublisher implements ErrorVectorPublisher {

    private UpdateSupport updateSupport;
    /**
     * Notified each time updateByForce runs, which includes every time either flag switches
     * vectors on.
     */
    private UpdateSupport errorVectorsEnabledUpdateSupport = new UpdateSupport();
    private final AccuracyStatisticsService accuracyStatisticsService;
    private final SurveyRepository surveyRepository;
    private List<ErrorVector> errorVectors;
    private final MapRepository mapRepository;
    private boolean enabled;
    private final Executor executor;
    private final TaskService taskService;
    private boolean mapErrorVectorsEnabled;
    private AnalysisModeSelection analysisModeSelection;
    /**
     * Incremented by update and updateByForce; a background result is applied only if the counter
     * still holds the value captured when it started.
     */
    private int updateGeneration;

    public DefaultErrorVectorPublisher(AccuracyStatisticsService accuracyStatisticsService, SurveyRepository surveyRepository,
            MapRepository mapRepository, TaskService taskService, Executor executor) {
        this.accuracyStatisticsService = accuracyStatisticsService;
        this.surveyRepository = surveyRepository;
        this.mapRepository = mapRepository;
        this.taskService = taskService;
        this.executor = executor;
        updateSupport = new UpdateSupport();
        errorVectors = new ArrayList<ErrorVector>();
        enabled = false;
    }

    public void update() {
        updateGeneration++;
        // With both flags off, the list becomes empty rather than keeping vectors from an earlier
        // run.
        if (enabled || mapErrorVectorsEnabled) {
            ensurePositioningAnalysisModeActive();
            errorVectors = createErrorVectors();
        } else
            errorVectors = Collections.emptyList();
        updateSupport.stateUpdated();
    }

    private List<ErrorVector> createErrorVectors() {
        final List<Survey> surveyList = surveyRepository.listAll((Specification) new TestSurveySpecification());
        final PositioningAccuracyStatistics[] statistics = accuracyStatisticsService.analyzeSurveys(surveyList);
        // Only the error vectors of the second statistics entry returned by the service are
        // converted.
        return convert(statistics[1].errorVectorIterator());
    }

    private List<ErrorVector> convert(Iterator<com.sellenia.positioning.analysis.ErrorVector> algorithmErrorVectors) {
        final List<ErrorVector> results = new ArrayList<ErrorVector>();
        while (algorithmErrorVectors.hasNext())
            results.add(createErrorVector(algorithmErrorVectors.next()));
        return results;
    }

    public void updateByForce() {
        ensurePositioningAnalysisModeActive();
        // Example: generation 5 is captured here; if update runs before the background work
        // finishes, the counter becomes 6 and the generation 5 list is discarded, though its task
        // is still completed.
        final int generation = ++updateGeneration;
        // The list is emptied at once, so listeners stop drawing old vectors while new ones are
        // computed.
        errorVectors = Collections.emptyList();
        updateSupport.stateUpdated();
        errorVectorsEnabledUpdateSupport.stateUpdated();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                final Task task = taskService.start(new Object(), Messages
                    .getString("DefaultErrorVectorPublisher.ProgressTitle")); //$NON-NLS-1$
                final List<ErrorVector> newErrorVectors = createErrorVectors();
                // The counter check and the field write happen on the Swing event thread, the same
                // thread the result is handed to.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (generation == updateGeneration) {
                            errorVectors = newErrorVectors;
                            updateSupport.stateUpdated();
                        }
                        task.complete();
                    }
                });
            }
        });
    }

    private ErrorVector createErrorVector(com.sellenia.positioning.analysis.ErrorVector source) {
        final Position fromPosition = createPosition(source.getFrom());
        final Position toPosition = createPosition(source.getTo());
        // The zone flag is true when the correct and estimated areas compare equal with ==.
        return new ErrorVector(fromPosition, toPosition, source.isPassed(), source.getQuality(), source
            .getCorrectArea() == source.getEstimatedArea());
    }

    private Position createPosition(MapPoint from) {
        // Each endpoint is placed on the map whose id the analysis point carries, so from and to
        // may land on different maps.
        return mapRepository.get(new ID(from.getMapId())).createPosition(from.getX(), from.getY());
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public Iterator<ErrorVector> errorVectors() {
        // A copy is iterated, so replacing the list later does not affect a caller's traversal.
        return new ArrayList<ErrorVector>(errorVectors).iterator();
    }

    public void clear() {
        errorVectors.clear();
        updateSupport.stateUpdated();
    }

    public void setEnabled(boolean enabled) {
        // Setting the same value again does nothing, so no recomputation or event is triggered.
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;
        if (this.enabled) {
            errorVectorsEnabledUpdateSupport.stateUpdated();
            // Turning on fires the enabled event and starts a background recomputation; turning
            // off only notifies listeners and keeps the current list until the next update.
            updateByForce();
        } else
            updateSupport.stateUpdated();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMapErrorVectorsEnabled(boolean enabled) {
        if (mapErrorVectorsEnabled == enabled)
            return;
        mapErrorVectorsEnabled = enabled;
        // While the main flag is on, vectors are already being computed, so only the flag is
        // recorded.
        if (this.enabled)
            return;
        if (enabled) {
            errorVectorsEnabledUpdateSupport.stateUpdated();
            updateByForce();
        } else
            updateSupport.stateUpdated();
    }

    public boolean isMapErrorVectorsEnabled() {
        return mapErrorVectorsEnabled;
    }

    public void addErrorVectorsEnabledUpdateListener(UpdateListener listener) {
        errorVectorsEnabledUpdateSupport.addUpdateListener(listener);
    }

    public void setAnalysisModeSelection(AnalysisModeSelection analysisModeSelection) {
        this.analysisModeSelection = analysisModeSelection;
    }

    private void ensurePositioningAnalysisModeActive() {
        if (analysisModeSelection == null)
            return;
        analysisModeSelection.select(analysisModeSelection.getPositioningAnalysisMode());
    }

}
