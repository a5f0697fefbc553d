package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.MultiTaskProgressProvider;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.NextGenerationVisualization;
import com.sellenia.visualization.Requirements;
import com.sellenia.visualization.SwitchValueChangedListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationProgress;

import java.util.Map;
import java.util.Set;

/**
 * Manager of actual visualizations.
 *
 */
public interface VisualizationManager extends MultiTaskProgressProvider,
                                              RangeManager {

  String NAME = "VisualizationManager";

  void setPositionHypothesisSelectionLogics(PositionHypothesisSelectionLogic[]
                                            positionHypothesisSelectionLogics,
                                            int visualizedLogicIndex);

  void setVisualizedLogicIndex(int visualizedLogicIndex);

  void setPositioningMode(PositioningMode positioningMode);

  PositioningAccuracyStatistics[] analyze(Set quantities);

  PositioningAccuracyStatistics[] transformErrorVectorsToLocalCoordinateSystem(
      PositioningAccuracyStatistics[] statistics);

  PositioningAccuracyStatistics[] analyze(Set quantities,
                                          PositionHypothesisSelectionLogic[]
                                          positionHypothesisSelectionLogics);


  void resetVisualizations();

  void setInterestRegion(InterestRegion interestRegion);

  void setRequirements(Requirements requirements);

  void setDataRateResolver(DataRateResolver dataRateResolver);

  void notifyInterestRegionListeners();

  void notifyRequirementsListeners();

  void setAccessPointsOfInterest(Set originalAccessPointsIdSet);

  void notifyActiveQuantityListeners();

  void setVisualizationProgress(VisualizationProgress
                                visualizationProgress);

  void setSurveysOfInterest(Set selectedSurveys, Set selectedSurveyGroups,
                            SurveyService surveyService);

  /**
   * The value type depends on the switch. DefaultQuantityIdManager reads myAccessPoints and
   * selectedAccessPoints as Sets of Long physical signal source ids.
   */
  Object getSwitchValue(String name);

  void setSwitchValueChangedListener(SwitchValueChangedListener switchValueChangedListener);

  /**
   * DefaultQuantityIdManager acts only on the switch names myAccessPoints and selectedAccessPoints
   * and ignores all others. A value stored under any other name never reaches it.
   */
  void setSwitchValue(String name, Object value);

  /**
   * change the swichvalue and notify the listeners
   * @param name the name of the switchvalue
   * @param value the value of the switchvalue
   * @param listenerOfModification the listener of the content change
   */
  void setSwitchValue(String name,Object value,VisualizationContentChangedListener listenerOfModification);

  //meta method to create a visualization
  NextGenerationVisualization createVisualization(String visualizationName);

  void addProgressListener(MultiTaskProgressListener progressListener);

  void removeProgressListener(MultiTaskProgressListener progressListener);

  void addProgressListenerForPositioningSystem(MultiTaskProgressListener
                                               progressListener);

  /**
   * Resets the data structures held in the resource cloud. Pre-computed lookup
   * tables sized according to the content of ths ModelService are released and
   * rebuilt with fresh version.
   * @param force if true is given cached objects will be reset even if not needed.
   */
  public void reset(ModelService newModelService, boolean force) throws InterruptedException;

  /**
   * Returns the keyed module or null in some cases.
   */
  public Object getModule(String key);

  /**
   * Components that receive this map look entries up by the VisualizationModules keys.
   * POSITIONING_SYSTEM must then hold a PositioningSystem, and VISUALIZATION_SWITCH_VARIABLES a
   * HashMap, or their casts fail.
   */
  public Map getModules();
}
