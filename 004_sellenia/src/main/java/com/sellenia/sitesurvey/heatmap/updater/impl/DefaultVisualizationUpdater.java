/*
 * Drives the positioning and visualization engine held in a VisualizationManager from the
 * site-survey domain. update() rebuilds the model service on the first call and whenever
 * invalidateCachedData() has flagged it. It then pushes the quality threshold and positioning mode
 * only when they have changed. On every call it resends the selected and own access point ids, the
 * requirements and the active map's interest region, and then runs the post-creation command.
 * Display options go to the manager as named switch values and are read back from it, while level
 * ranges are passed as limits.
 */
package com.sellenia.sitesurvey.heatmap.updater.impl;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.logic.ordered.AdjustableAccurateOrderedPositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.logic.ordered.PositionHypothesisSelectionLogicContext;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.progress.MultiToSingleTaskTransformer;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.heatmap.PositioningModelInitializationProgressListener;
import com.sellenia.sitesurvey.heatmap.PositioningSystemInitializationAdvisor;
import com.sellenia.sitesurvey.heatmap.VisualizationLogger;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistory;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistorySelection;
import com.sellenia.sitesurvey.heatmap.modelservice.MapFiltering;
import com.sellenia.sitesurvey.heatmap.modelservice.ModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationDataCache;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.modelservice.RequirementMapper;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.survey.model.entity.EntityUtil;
import com.sellenia.survey.model.map.Map;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.NextGenerationVisualization;
import com.sellenia.visualization.NullNextGenerationVisualization;
import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.administration.VisualizationManager;
import com.sellenia.visualization.factory.VisualizationManagerFactory;
import com.sellenia.wifi.DataRate;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class DefaultVisualizationUpdater implements VisualizationUpdater, VisualizationDataCache {
    /**
     * Starts true so the first update() builds the model service; invalidateCachedData() sets it
     * again, and update() lowers it only after a rebuild has finished without interruption.
     */
    private boolean positioningSystemRequiresInitialization = true;
    /**
     * Created in the constructor and shared: getVisualizationManager() hands out this same
     * instance, and every setting, reset and analysis below goes through it.
     */
    private final VisualizationManager visualizationManager;
    private final MeasurementSelection measurementSelection;
    /**
     * Selection logic whose quality threshold follows the domain's positioning requirements;
     * update() resets it whenever that quality changes.
     */
    private AdjustableAccurateOrderedPositionHypothesisSelectionLogic adjustableAccurateOrderedPositionHypothesisSelectionLogic;
    private final SiteSurveyDomain domain;
    /**
     * NaN compares unequal to every double, including itself, so the first update() always pushes
     * the threshold. For example, NaN != 0.7 is true on the first call, and 0.7 != 0.7 is false on
     * the next.
     */
    private double oldQualityThreshold = Double.NaN;
    /**
     * Null at the start; equals(null) is false under the equals contract, so the first update()
     * always sends the positioning mode.
     */
    private SignalHistory lastSignalHistory = null;
    private final SignalHistorySelection signalHistorySelection;
    private final ModelServiceFactory modelServiceFactory;
    private final RequirementsService requirementsService;
    private final ActiveMapSelection activeMapSelection;
    private final PositioningSystemInitializationAdvisor positioningSystemInitializationAdvisor;
    private final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    /**
     * Built with the same arguments as the adjustable logic, but its threshold is fixed at 0.0 in
     * the constructor and no other line changes it; it is passed second in the logics array.
     */
    private AdjustableAccurateOrderedPositionHypothesisSelectionLogic accurateOrderedPositionHypothesisSelectionLogic;
    /**
     * Defaults to a no-op so update() can run it unconditionally; a null passed through
     * setPostModelServiceCreationCommand would make update() fail at its last step.
     */
    private Runnable postModelServiceCreationCommand = NoOpRunnable.INSTANCE;

    public DefaultVisualizationUpdater(SiteSurveyDomain domain,
                                       MeasurementSelection measurementSelection,
                                       SignalHistorySelection signalHistorySelection,
                                       ModelServiceFactory modelserviceFactory,
                                       RequirementsService requirementsService,
                                       ActiveMapSelection activeMapSelection,
                                       PositioningSystemInitializationAdvisor positioningSystemInitializationAdvisor,
                                       IdManager<AccessPointMeasurement> accessPointMeasurementIdManager) {
        this.domain = domain;
        this.measurementSelection = measurementSelection;
        this.signalHistorySelection = signalHistorySelection;
        this.modelServiceFactory = modelserviceFactory;
        this.requirementsService = requirementsService;
        this.activeMapSelection = activeMapSelection;
        this.positioningSystemInitializationAdvisor = positioningSystemInitializationAdvisor;
        this.accessPointMeasurementIdManager = accessPointMeasurementIdManager;
        visualizationManager = VisualizationManagerFactory.createVisualizationManager();
        adjustableAccurateOrderedPositionHypothesisSelectionLogic =
                new AdjustableAccurateOrderedPositionHypothesisSelectionLogic(
                        new PositionHypothesisSelectionLogicContext(), 300000L, 30000L);
        accurateOrderedPositionHypothesisSelectionLogic =
                new AdjustableAccurateOrderedPositionHypothesisSelectionLogic(
                        new PositionHypothesisSelectionLogicContext(), 300000L, 30000L);
        // Only this second logic gets a threshold here; the first one receives its threshold on
        // the first update().
        accurateOrderedPositionHypothesisSelectionLogic.setQualityThreshold(0.0);
        // The listener is added only here, once per updater instance; neither update() nor clear()
        // adds or removes listeners.
        visualizationManager.addProgressListenerForPositioningSystem(
                new MultiToSingleTaskTransformer(new PositioningModelInitializationProgressListener()));
    }

    /**
     * Computes two id sets on each call. selectedAccessPoints holds the ids of recorded and
     * simulated measurements that match the current measurement selection. myAccessPoints holds
     * the ids of every measurement of the radios in the my-access-points group, whether they match
     * or not. Both sets are rebuilt from scratch, so a measurement that no longer matches drops
     * out on the next update().
     */
    private void updateActiveLogicalSignalSources() {
        Set<Long> activeIds = new HashSet<Long>();
        for (AccessPointMeasurement m : Elements.of(this.domain.getSurveyRepository().findAllAccessPointMeasurements())) {
            if (this.measurementSelection.getSpecification().matches(m)) {
                activeIds.add(accessPointMeasurementIdManager.getId(m));
            }
        }
        for (SimulatedAccessPoint accessPoint : Elements.of(this.domain.getCompositeAccessPointRepository().findAllSimulatedRadios())) {
            // Each simulated radio is turned into a measurement so it can be tested against the
            // same specification and given an id the same way as a recorded one.
            AccessPointMeasurement accessPointMeasurement = accessPoint.createAccessPointMeasurement();
            if (this.measurementSelection.getSpecification().matches(accessPointMeasurement)) {
                activeIds.add(accessPointMeasurementIdManager.getId(accessPointMeasurement));
            }
        }
        visualizationManager.setSwitchValue("selectedAccessPoints", activeIds);

        Set<Long> myAccessPointIds = new HashSet<Long>();
        AccessPointsGroup myAccessPointsGroup = domain.getMyAccessPointsGroup();
        List<AccessPoint> myAccessPoints = myAccessPointsGroup.listRadios();
        // No selection filter is applied here: every measurement of every radio in the group is
        // included.
        for (AccessPoint eachAccessPoint : myAccessPoints) {
            for (AccessPointMeasurement eachMeasurement : eachAccessPoint.listAccessPointMeasurements()) {
                myAccessPointIds.add(accessPointMeasurementIdManager.getId(eachMeasurement));
            }
        }
        visualizationManager.setSwitchValue("myAccessPoints", myAccessPointIds);
        // The same id set serves both as a switch value and as the manager's access points of
        // interest.
        visualizationManager.setAccessPointsOfInterest(myAccessPointIds);
    }

    /**
     * The factory's model is wrapped first in a FilteredModelService and then in a
     * FloorBasedModelService; a new instance is built on each rebuild.
     */
    private ModelService createModelService() {
        return new FloorBasedModelService(new FilteredModelService(modelServiceFactory.create()), false);
    }

    @Override
    public void invalidateCachedData() {
        // Only raises the flag; the rebuild itself waits for the next update() or
        // analyzeSurveys(), which calls update().
        positioningSystemRequiresInitialization = true;
    }

    @Override
    public void update() throws InterruptedException {
        // The rebuild runs before any step below, so thresholds, modes and ids are sent after the
        // manager has been reset with the new model.
        if (positioningSystemRequiresInitialization) {
            VisualizationLogger.getLogger().debug("Creating new model service");
            // The id manager is reset only on a rebuild, so the ids that
            // updateActiveLogicalSignalSources requests later in this call are handed out after
            // that reset.
            accessPointMeasurementIdManager.reset();
            ModelService modelService = createModelService();
            visualizationManager.reset(modelService, positioningSystemInitializationAdvisor.fastInitializationModeAllowed());
            positioningSystemInitializationAdvisor.markPositioningSystemAsInitialized();
            // Lowered only after reset() returns; if reset() is interrupted, the exception
            // propagates with the flag still true, so the next update() retries the rebuild.
            positioningSystemRequiresInitialization = false;
        }
        // Only the adjustable logic takes this value, but both logics are resent together whenever
        // it changes. For example, a quality moving from 0.7 to 0.8 triggers one resend, and later
        // calls at 0.8 trigger none.
        double qualityThreshold = domain.getPositioningRequirements().getQuality().doubleValue();
        if (oldQualityThreshold != qualityThreshold) {
            oldQualityThreshold = qualityThreshold;
            adjustableAccurateOrderedPositionHypothesisSelectionLogic.setQualityThreshold(qualityThreshold);
            PositionHypothesisSelectionLogic[] logics = {
                adjustableAccurateOrderedPositionHypothesisSelectionLogic,
                accurateOrderedPositionHypothesisSelectionLogic };
            visualizationManager.setPositionHypothesisSelectionLogics(logics, 0);
        }

        // The mode is sent only when the selected history differs, by equals(), from the last one
        // sent.
        SignalHistory history = signalHistorySelection.getSelection();
        if (!history.equals(lastSignalHistory)) {
            lastSignalHistory = history;
            PositioningMode positioningMode = history.getPositioningMode();
            Logger.getLogger(getClass()).debug("Signal history " + history + " selected (PositioningMode: " + positioningMode + ")");
            setPositioingMode(positioningMode);
        }

        // These steps run on every update(), so selection, requirement and active map changes take
        // effect without invalidateCachedData().
        updateActiveLogicalSignalSources();
        updateTestSurveySet();
        updateRequirements();
        // The interest region is rebuilt from the active map id on each call.
        setInterestRegion(new InterestRegion(activeMapSelection.getActiveMapIdAsLong()));
        // Runs at the end of every update(), not only after a new model service was created.
        postModelServiceCreationCommand.run();
    }

    @Override
    public void setPositioingMode(PositioningMode positioningMode) {
        this.visualizationManager.setPositioningMode(positioningMode);
    }

    private void updateRequirements() {
        // The active requirement is converted by a new RequirementMapper on each call and sent as
        // a whole.
        this.visualizationManager.setRequirements(new RequirementMapper().map(this.requirementsService.getActiveRequirement()));
    }

    private void updateTestSurveySet() {
        Iterator<Survey> iter = domain.getSurveyRepository().findAll();
        Set<Long> testSurveys = new HashSet<Long>();
        while (iter.hasNext()) {
            Survey survey = iter.next();
            testSurveys.add(survey.getId().toLong());
        }
    }

    @Override
    public NextGenerationVisualization createVisualization(String name) {
        NextGenerationVisualization visualization = visualizationManager.createVisualization(name);
        // The null visualization is returned as it is; it is logged as a warning only when the
        // name is non-empty, so an empty name yields it silently.
        if ((NullNextGenerationVisualization.INSTANCE).equals(visualization) && !name.isEmpty()) {
            Logger.getLogger(getClass()).warn("NullNextGenerationVisualization for name: " + name);
        }
        return visualization;
    }

    @Override
    public void setInterestRegion(InterestRegion interestRegion) {
        visualizationManager.setInterestRegion(interestRegion);
    }

    /**
     * Each Levels setter passes only the limits of its Levels to the matching manager range;
     * setDominantSignalOverlapRanges passes its argument unchanged.
     */
    @Override
    public void setDataLevelLevels(Levels dataLevelLevels) {
        visualizationManager.setDataLevelRange(dataLevelLevels.getLimits());
    }

    @Override
    public void setDistanceLevels(Levels distanceLevels) {
        visualizationManager.setDistanceRange(distanceLevels.getLimits());
    }

    @Override
    public void setBinaryLevels(Levels binaryLevels) {
        visualizationManager.setBinaryRange(binaryLevels.getLimits());
    }

    @Override
    public void setPercentageLevels(Levels percentageLevels) {
        visualizationManager.setPercentageRange(percentageLevels.getLimits());
    }

    @Override
    public void setNumberOfAccessPointsLevels(Levels numberOfAccessPointsLevels) {
        // Access point count levels go to the manager's count range.
        this.visualizationManager.setCountRange(numberOfAccessPointsLevels.getLimits());
    }

    @Override
    public void setSignalStrengthLevels(Levels signalStrengthLevels) {
        visualizationManager.setSignalStrengthRange(signalStrengthLevels.getLimits());
    }

    @Override
    public void setDataRateLevels(Levels dataRateLevels) {
        visualizationManager.setDataRateRange(dataRateLevels.getLimits());
    }

    @Override
    public void setSignalToNoiseLevels(Levels dbLevels) {
        // Signal-to-noise levels are sent as the manager's decibel range.
        visualizationManager.setDecibelRange(dbLevels.getLimits());
    }

    @Override
    public void setStrongestAccessPointLevels(Levels strongestAccessPointLevels) {
        visualizationManager.setStrongestAPRange(strongestAccessPointLevels.getLimits());
    }

    @Override
    public void setExtendedSignalStrengthLevels(Levels interferenceLevels) {
        // Extended signal strength levels are sent as the manager's interference range.
        visualizationManager.setInterferenceRange(interferenceLevels.getLimits());
    }

    @Override
    public void setDominantSignalOverlapRanges(LocationCoverageLevels locationCoverageLevels) {
        visualizationManager.setDominantSignalOverlapRange(locationCoverageLevels);
    }

    @Override
    public void setFailReasonLevels(Levels failReasonLevels) {
        visualizationManager.setFailReasonRange(failReasonLevels.getLimits());
    }

    @Override
    public PositioningAccuracyStatistics[] analyzeSurveys(List<Survey> surveyList) {
        // An interrupted update is logged and the interrupt status is restored, and the analysis
        // then runs on whatever state the engine holds.
        try {
            update();
        } catch (InterruptedException e) {
            VisualizationLogger.getLogger().warn("Survey analysis interrupted", e);
            Thread.currentThread().interrupt();
        }
        // Only surveys whose recorded route lies within the active map set are analyzed, and only
        // their ids reach the manager; an empty list, or one with no survey on the active maps,
        // gives an empty id set.
        return visualizationManager.analyze(EntityUtil.extractIDSet(surveysWithinActiveMaps(surveyList)));
    }

    private List<Survey> surveysWithinActiveMaps(List<Survey> surveyList) {
        return CollectionUtils.listAll(surveyList, withinActiveMaps());
    }

    private Specification<Survey> withinActiveMaps() {
        // The active map set is computed once per specification, so once per analyzeSurveys()
        // call, and the anonymous matcher captures it.
        final Set<Map> maps = MapFiltering.createGlobalActiveMapSet(activeMapSelection.getSelectedObject(), domain);
        return new Specification<Survey>() {
            @Override
            public boolean matches(Survey t) {
                return t.getRecording().getRoute().isWithinMaps(maps);
            }
        };
    }

    @Override
    public void initializeVisualizationProgessCallback(VisualizationProgress progressListener) {
        // A null listener is rejected here rather than being passed to the manager.
        if (progressListener == null) {
            throw new IllegalArgumentException("VisualizationProgress == null!");
        }
        visualizationManager.setVisualizationProgress(progressListener);
    }

    @Override
    public void setNetworkLoad(Percentage load) {
        visualizationManager.setSwitchValue("networkLoad", load.getValue());
    }

    @Override
    public void setMinimumDataRate(DataRate dataRate) {
        // Stored as a plain number in megabits per second; getMinimumDataRate rebuilds a DataRate
        // from it and casts the stored value to Double.
        visualizationManager.setSwitchValue("minimumDataRate", dataRate.toMegabitsPerSecond());
    }

    @Override
    public void setSignalStrengthLimit(double signalStrengthLimit) {
        visualizationManager.setSwitchValue("signalStrengthLowerBound", signalStrengthLimit);
    }

    @Override
    public void setSignalStrengthOfNthStrongestAccessPoint(int nthStrongestAccessPoint) {
        // The key nth_strongest_ap is shared with getNthStrongestAccessPointForSignalStrength.
        visualizationManager.setSwitchValue("nth_strongest_ap", nthStrongestAccessPoint);
    }

    @Override
    public void setSignalsAtChannel(int channelNumber) {
        visualizationManager.setSwitchValue("signalsAtChannel", channelNumber);
    }

    @Override
    public void setExtrapolationMode(VisualizationVariables.ExtrapolationMode modeOption) {
        this.visualizationManager.setSwitchValue("extrapolationMode", modeOption);
    }

    @Override
    public void setDataRateSettings(DataRateSettings settings) {
        this.visualizationManager.setSwitchValue("dataRates", settings);
    }

    /**
     * Each getter casts whatever the manager holds under its key. If a key was never set, the int
     * getters and getSignalStrengthLimit fail when unboxing null, while this getter and
     * getDataRateSettings return null.
     */
    @Override
    public VisualizationVariables.ExtrapolationMode getExtrapolationMode() {
        Object value = visualizationManager.getSwitchValue("extrapolationMode");
        return (VisualizationVariables.ExtrapolationMode)value;
    }

    @Override
    public int getChannelForSignalsAtChannel() {
        Object value = visualizationManager.getSwitchValue("signalsAtChannel");
        return (Integer)value;
    }

    @Override
    public int getNthStrongestAccessPointForSignalStrength() {
        Object value = visualizationManager.getSwitchValue("nth_strongest_ap");
        return (Integer)value;
    }

    @Override
    public DataRate getMinimumDataRate() {
        Object value = visualizationManager.getSwitchValue("minimumDataRate");
        return DataRate.megaBitsPerSecond((Double)value);
    }

    @Override
    public Percentage getNetworkLoad() {
        Object value = visualizationManager.getSwitchValue("networkLoad");
        return Percentage.fromPercents((Double)value);
    }

    @Override
    public double getSignalStrengthLimit() {
        Object value = visualizationManager.getSwitchValue("signalStrengthLowerBound");
        return ((Double)value).doubleValue();
    }

    @Override
    public DataRateSettings getDataRateSettings() {
        Object value = visualizationManager.getSwitchValue("dataRates");
        return (DataRateSettings)value;
    }

    @Override
    public VisualizationManager getVisualizationManager() {
        return visualizationManager;
    }

    @Override
    public void setConversionFunction(ConversionFunction conversionFunction) {
        visualizationManager.setSwitchValue("conversionFunction", conversionFunction);
    }

    @Override
    public void setQualityFilterValue(double d) {
        // Goes only to the qualityThreshold switch; the selection logics take their threshold from
        // the domain's positioning requirements in update() instead.
        visualizationManager.setSwitchValue("qualityThreshold", d);
    }

    @Override
    public ModelServiceFactory getModelServiceFactory() {
        return modelServiceFactory;
    }

    @Override
    public void setPostModelServiceCreationCommand(Runnable runnable) {
        // Replaces the previous command; the new one first runs at the end of the next update().
        postModelServiceCreationCommand = runnable;
    }

    @Override
    public void clear() {
        try {
            visualizationManager.reset(EmptyModelService.INSTANCE, true);
        } catch (InterruptedException e) {
            VisualizationLogger.getLogger().warn("Clearing the algorithm interrupted", e);
        }
    }
}
