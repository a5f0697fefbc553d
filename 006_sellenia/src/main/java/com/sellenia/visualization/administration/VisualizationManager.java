/*
 * Declares the central visualization control surface, combining multi-task progress reporting and
 * every RangeManager range setter with configuration of positioning logics, positioning mode,
 * interest region, requirements, traffic profile, data rate resolver, and surveys and access
 * points of interest. It also runs positioning accuracy analysis, creates visualizations by name,
 * holds named switch values, and exposes named modules. NAME gives a fixed string identifier for
 * the manager.
 */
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
import com.sellenia.visualization.capacity.TrafficProfile;

import java.util.Map;
import java.util.Set;

public interface VisualizationManager extends MultiTaskProgressProvider, RangeManager {

	String NAME = "VisualizationManager";
    
	void setPositionHypothesisSelectionLogics(PositionHypothesisSelectionLogic[] positionHypothesisSelectionLogics, int numberOfDisplayedRoamingLogics);

	void setVisualizedLogicIndex(int index);
	
	void setPositioningMode(PositioningMode positioningMode);

	PositioningAccuracyStatistics[] analyze(Set surveysOfInterest);
	
	PositioningAccuracyStatistics[] transformErrorVectorsToLocalCoordinateSystem(PositioningAccuracyStatistics[] statistics);
	
	/**
	 * This overload takes the selection logics explicitly, while the single-argument form takes
	 * only the survey set.
	 */
	PositioningAccuracyStatistics[] analyze(Set surveysOfInterest, PositionHypothesisSelectionLogic[] positionHypothesisSelectionLogics);

	void resetVisualizations();
	
	void setInterestRegion(InterestRegion interestRegion);
	
	void setRequirements(Requirements requirements);

	void setTrafficProfile(TrafficProfile trafficProfile);

	void setDataRateResolver(DataRateResolver dataRateResolver);
	
	void notifyInterestRegionListeners();
	
	void notifyRequirementsListeners();

	void setAccessPointsOfInterest(Set accessPointsOfInterest);
	
	void notifyActiveQuantityListeners();

	void setVisualizationProgress(VisualizationProgress progress);
	
	void setSurveysOfInterest(Set surveysOfInterest, Set positioningSystemSurveysOfInterest, SurveyService surveyService);

	/**
	 * Switch values are untyped objects keyed by name, so callers must cast the result to the type
	 * they expect.
	 */
	Object getSwitchValue(String name);
	
	void setSwitchValueChangedListener(SwitchValueChangedListener listener);
	
	void setSwitchValue(String name, Object value);

	/**
	 * Differs from the two-argument form only by also accepting a
	 * VisualizationContentChangedListener.
	 */
	void setSwitchValue(String name, Object value, VisualizationContentChangedListener listener);

	NextGenerationVisualization createVisualization(String name);

	void addProgressListener(MultiTaskProgressListener progressListener);

	void removeProgressListener(MultiTaskProgressListener progressListener);
	
	void addProgressListenerForPositioningSystem(MultiTaskProgressListener progressListener);

	/**
	 * Declares InterruptedException, so callers must catch it or propagate it.
	 */
	void reset(ModelService modelService, boolean keepSurveys) throws InterruptedException;

	Object getModule(String name);

	Map getModules();

	TrafficProfile getTrafficProfile();
}
