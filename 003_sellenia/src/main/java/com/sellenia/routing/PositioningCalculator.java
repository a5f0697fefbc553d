package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.MultiTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public interface PositioningCalculator {
    /**
     * Created once when the interface loads, so every user of NULL_INSTANCE gets the same object.
     */
    public static final PositioningCalculator NULL_INSTANCE = new ForwardingPositioningListener(
            null);

    /**
     * Calculates the state for the given scans.
     * 
     * @throws InterruptedException
     */
    void calculate(DiscreteTopologyLike slotMap, DiscreteTopology movementModel,
            AbstractSignalModel signalModel, ModelService modelService,
            SurveyModelService modelServiceInfo, EdgeDataSource edgeProfiler,
            CoordinateSystemManager coordinateSystemManager,
            NextGenerationRadioChannelInfoProvider iChannelInfo,
            List scans) throws InterruptedException;

    /**
     * Awaits the current calculation in progress to finish before returning.
     * 
     * @throws InterruptedException
     */
    void awaitCompletion() throws InterruptedException;

    /**
     * Sets the TaskManager for tracking progress.
     */
    void setTaskManager(MultiTaskManager taskManager);

    /**
     * Gets a state object.
     * 
     * @return a state object.
     */
    CalculationState getState();

    /**
     * Creates a new target object.
     * 
     * @return an object.
     */
    TrackingListener createTarget(TargetObjectInfo info);

    /**
     * Releases a target.
     * 
     * @param target
     */
    void releaseTarget(TrackingListener target);

    /**
     * Creates a positioning problem for a given target.
     * 
     * @param target
     *            a target.
     * @return a positioning problem.
     */
    PositioningProblem createProblem(TrackingListener target,
            IndexedItems routeInput, TimeSeries2 scanInput, CalculationState resultTracker);

    /**
     * Creates a positioning problem for a given target and set of quantities.
     * 
     * @param target
     *            a target.
     * @return a positioning problem.
     */
    PositioningProblem createProblemForQuantities(TrackingListener target,
            IndexedItems routeInput, TimeSeries2 scanInput, QuantityIDSet set,
            CalculationState resultTracker);

    /**
     * Sets various options.
     * 
     * @param sourceIdParameters
     */
    void applyOptions(HashMap sourceIdParameters);

    /**
     * Applies a new point to current state.
     * 
     * @param pointId
     * @param point
     * @param target
     * @param amendmentTracker
     */
    boolean addPoint(long pointId, MapPoint point, TrackingListener target,
            CalculationState amendmentTracker);

    /**
     * Same as addPoint, but also carries a geographic position. Longitude comes before latitude,
     * both in degrees.
     */
    boolean addPointAt(long pointId, MapPoint point, double longDegrees,
            double latDegrees, TrackingListener target,
            CalculationState amendmentTracker);

    /**
     * Takes plain x and y values instead of a MapPoint.
     */
    boolean addCoordinates(long pointId, double x, double y,
            TrackingListener target, CalculationState amendmentTracker);

    /**
     * Applies a new value to current state.
     * 
     * @param pointId
     * @param value
     * @param target
     * @param amendmentTracker
     */
    boolean addValue(long pointId, double value, TrackingListener target,
            CalculationState amendmentTracker);

    /**
     * Analyzes positioning state of a target.
     * 
     * @param target
     *            a target.
     * @param analyzer
     *            an analyzer.
     */
    void analyzeState(TrackingListener target, PositioningStateAnalyzer analyzer,
            CalculationState results);

    /**
     * Is this target valid.
     * 
     * @param target
     */
    boolean isValid(TrackingListener target);

    /**
     * Counts matches for a target.
     * 
     * @param target
     * @return a count.
     */
    int countMatches(TrackingListener target, TaggedMapPoint[] decodes);

    /**
     * Processes given scans.
     * 
     * @param scans
     * @param qualityTracker
     * @param tracker
     */
    void processAll(Iterator scans, QualityTracker qualityTracker, CalculationState tracker);
}
