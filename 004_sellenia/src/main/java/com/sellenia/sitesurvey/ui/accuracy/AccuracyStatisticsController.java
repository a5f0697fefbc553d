/*
 * Opens and fills accuracy statistics windows, and keeps each view paired with its own table model
 * in a map keyed by the view. start and refresh first show a warning when the project has no
 * testing surveys, then disable the view's buttons and run a task on the supplied executor. That
 * task appends one all-maps row, then for each map an all-surveys row followed by one row per
 * testing survey on that map. When the task finishes, it re-enables the buttons on the Swing event
 * thread. close removes the view's entry, so refresh must only be called for a view that is still
 * registered.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.updater.AccuracyStatisticsService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.model.map.MapRepository;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

public class AccuracyStatisticsController {
  private final SurveyRepository surveyRepository;
  private final MapRepository mapRepository;
  private final Executor updaterExecutor;
  private final Component parentComponent;
  /**
   * start adds entries and close removes them; refresh finds the model to reset through this map.
   */
  private final Map<AccuracyStatisticsView, AccuracyStatisticsModel> knownWindows;
  private final LengthUnitSelection lengthUnitSelection;
  private final HeatmapSystem heatmapSystem;
  private final MapStatisticsRowFactory mapStatisticsRowFactory;

  public AccuracyStatisticsController(Component parent, 
      HeatmapSystem heatmapSystem,
      AccuracyStatisticsService accuracyStatisticsService,
      SurveyRepository surveyRepository,
      MapRepository mapRepository,
      LengthUnitSelection lengthUnitSelection,
      Executor executor) {
    this.parentComponent = parent;
    this.heatmapSystem = heatmapSystem;
    this.surveyRepository = surveyRepository;
    this.mapRepository = mapRepository;
    this.lengthUnitSelection = lengthUnitSelection;
    this.updaterExecutor = executor;
    this.knownWindows = new HashMap<AccuracyStatisticsView, AccuracyStatisticsModel>();
    // The factory shares the survey repository with this controller and supplies every row the
    // update task appends.
    this.mapStatisticsRowFactory = new MapStatisticsRowFactory(accuracyStatisticsService, surveyRepository);
  }

  public void start() {
    AccuracyStatisticsModel statisticsModel = new AccuracyStatisticsModel();
    AccuracyStatisticsView accuracyStatisticsView = new AccuracyStatisticsView(parentComponent, statisticsModel,
        lengthUnitSelection.getLengthUnit(), this);
    // The warning is set before the window is first shown, so it is visible on the first paint.
    checkForMissingTestSurveys(accuracyStatisticsView);
    // The view is registered before the update starts, so a later refresh or close from this view
    // finds its model.
    knownWindows.put(accuracyStatisticsView, statisticsModel);
    startUpdatingModel(accuracyStatisticsView, statisticsModel);
    accuracyStatisticsView.show();
  }

  private void checkForMissingTestSurveys(AccuracyStatisticsView accuracyStatisticsView) {
    int numberOfTestSurveys = numberOfTestSurveysInCurrentProject();
    accuracyStatisticsView.setTestSurveysExist(numberOfTestSurveys > 0);
  }

  private int numberOfTestSurveysInCurrentProject() {
    Iterator<Survey> testSurveys = this.surveyRepository.findAll(new Specification<Survey>() {
      @Override
      public boolean matches(Survey t) {
        return t.isTestingData();
      }
    });
    // The iterator is copied into a list only to count it; a count of zero turns the warning on.
    return CollectionUtils.arrayListFrom(testSurveys).size();
  }

  public void refresh(AccuracyStatisticsView view) {
    AccuracyStatisticsModel model = knownWindows.get(view);
    // The old rows are cleared first so the new pass does not append after them.
    model.reset();
    checkForMissingTestSurveys(view);
    startUpdatingModel(view, model);
  }

  public void close(AccuracyStatisticsView view) {
    knownWindows.remove(view);
  }

  private void startUpdatingModel(AccuracyStatisticsView view, AccuracyStatisticsModel model) {
    // This runs on the calling thread, before the buttons are disabled and before the task is
    // queued.
    heatmapSystem.ensurePositioningSystemIsReadyForAnalysis();
    view.setInitializing(true);
    Runnable task = createStatisticsUpdatingRunnable(model, view);
    updaterExecutor.execute(task);
  }

  private Runnable createStatisticsUpdatingRunnable(
      final AccuracyStatisticsModel statisticsModel,
      final AccuracyStatisticsView accuracyStatisticsView) {
    return new Runnable() {
      @Override
      public void run() {
        updateStatisticsForAllMaps(statisticsModel);
        // Example: two maps with three and zero testing surveys give 1 + (1 + 3) + (1 + 0) = 6
        // rows, in that order.
        Iterator<com.sellenia.survey.model.map.Map> iter = mapRepository.findAll();
        while (iter.hasNext()) {
          com.sellenia.survey.model.map.Map eachMap = iter.next();
          updateStatisticsForMap(statisticsModel, eachMap);
        }
        // The task runs on the executor, so the view update is passed to the event thread; it
        // re-enables Refresh and Close and stamps the title with the finish time.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            accuracyStatisticsView.setInitializing(false);
          }
        });
      }
    };
  }

  private void updateStatisticsForAllMaps(
      AccuracyStatisticsModel statisticsModel) {
    statisticsModel.addRow(this.mapStatisticsRowFactory.createAllMapsAllSurveysStatisticsRow());
  }

  private void updateStatisticsForMap(AccuracyStatisticsModel statisticsModel, com.sellenia.survey.model.map.Map map) {
    List<Survey> surveys = this.mapStatisticsRowFactory.listAllTestingSurveysOnMap(map);
    statisticsModel.addRow(this.mapStatisticsRowFactory.createAllSurveysStatisticsRow(map, surveys));
    for (Survey each : surveys) {
      statisticsModel.addRow(this.mapStatisticsRowFactory.createSurveyStatisticsRow(map, each));
    }
  }
}
