package com.sellenia.routing;

import com.sellenia.modelservice.RequirementService;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionEstimateType;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Computes position hypotheses from the samples of an estimate window.
 */
public class PositionEstimator implements TrackingEstimateGenerator {

    /**
     * Plugins run in array order on every sample component.
     */
    TopologyInitializer[] estimators;
    
    EstimatorSettings estimatorFactory;
    private ModelRepository qualitySpecs;
    int slotCountLimit = 15;
    private boolean useQualityThreshold = true;
    private boolean onlyQualifying = false;

    /**
     * If set, then this threshold value is used to determine if hypotheses meet quality requirements. The value range is 0 to 100. If not set, hypotheses are compared to the quality requirement specification given in the PositionEstimateParameters object.
     */
    private double qualityThreshold = Double.NaN;
    
    private RouteIndex hypothesisBuffer;
    private LocationIndex resultFactory;
    
    /** Discrete topology given to prepare() method.  */
    DiscreteTopology topology;

    /** 
     * Constructor for a position estimator.
     * @param estimatorFactory settings for the created estimators 
     * @param estimators zero or more estimator plugins 
     */
    public PositionEstimator(EstimatorSettings estimatorFactory,
                             TopologyInitializer[] estimators)
    {

        
        this.estimatorFactory = estimatorFactory;
        this.estimators = estimators;
    }


    @Override
    public void prepare(DiscreteTopologyLike zoneGrid, DiscreteTopology topology, 
                        RequirementService qualityService) {
        // Must be called before getEstimator or estimate, because topology, hypothesisBuffer and
        // resultFactory are only set here.
        this.topology = topology;
        this.hypothesisBuffer = new RouteIndex(zoneGrid);
        this.resultFactory = zoneGrid.getHeader();
        // A null service keeps the previous threshold, which starts as NaN. A quality of 0.75 is
        // scaled to 75.0 on the 0 to 100 scale. NaN stays NaN, which turns off the default
        // threshold check.
        if (qualityService != null) {
            qualityThreshold = qualityService.getQuality();
            if (Double.isNaN(qualityThreshold)) {
                qualityThreshold = Double.NaN;
            }
            else {
                qualityThreshold = qualityThreshold * 100.0;
            }
        }
        for (int i = 0; i < estimators.length; i++) {
            estimators[i].init(zoneGrid, topology);
        }
    }

    /**
     * Sets the ModelRepository object for positioning quality calculations.
     * @param qualitySpecs new ModelRepository object set
     */
    public void setQualitySpecs(ModelRepository qualitySpecs) {
        this.qualitySpecs = qualitySpecs;
    }
    
    /**
     * If set to <tt>false</tt>, then default quality scale will not be used 
     * and hypotheses are compared with quality requirements specification only.
     * @param useQualityThreshold is initially set to true
     */
    public void setUseQualityThreshold(boolean useQualityThreshold) {
        this.useQualityThreshold = useQualityThreshold;
    }

    /**
     * If set to <tt>true</tt>, then hypotheses that do not meet quality
     * requirements are not returned, provided at least one hypothesis meets them.
     * @param onlyMeetingRequirements is initially set to false
     */
    public void setOnlyQualifying(boolean onlyMeetingRequirements) {
        this.onlyQualifying = onlyMeetingRequirements;
    }
    
    /**
     * The given map is ignored.
     */
    @Override
    public void setParameters(HashMap params) {
    }

    @Override
    public QualityIndicatorSource getEstimator() {
        // Each call returns a new estimator, but all of them share this object's hypothesis buffer
        // and result factory.
        return new MapPointEstimator(this.estimatorFactory, topology.getSlotCount(), this.hypothesisBuffer, this.resultFactory);
    }
    
    @Override
    public PositionHypothesis[] estimate(TrackingListener positionEstimateWindow,
                                         CalculationState positionTrack,
                                         PositionEstimateParameters parameters, 
                                         QualityIndicatorSource estimator) {
    
        return estimateWithQuality(positionEstimateWindow, positionTrack, 
                                   parameters, estimator, null);
    }
    

    @Override
    public PositionHypothesis[] estimateWithQuality(TrackingListener positionEstimateWindow,
            CalculationState positionTrack,
            PositionEstimateParameters parameters, 
            QualityIndicatorSource estimator, 
            QualityIndicatorSnapshot target) {
        
        
        // The arguments must be the concrete types produced by this package, otherwise these casts
        // throw ClassCastException.
        MapPointEstimator mapPointEstimator = (MapPointEstimator)estimator;
        TrackingWindowController controller = 
            (TrackingWindowController)positionEstimateWindow;
        TrackingState state = (TrackingState)positionTrack;
        SampleHistory window = controller.getHistory(); 
        EstimationSession components = 
            state.getEstimator();
        // Returns null rather than an empty array when the window has no history.
        if (window == null) {
            return null;
        }
        PositionFilter modelSpecs = null;
        // When a specification ID is given, qualitySpecs must already be set through
        // setQualitySpecs.
        if (parameters != null && parameters.getQualityRequirementSpecificationID() != null) {
            modelSpecs = qualitySpecs.getModel(
                    parameters.getQualityRequirementSpecificationID());
        }
        
        BlockStackArray[] predictions = window.children;
        // The pending list belongs to the estimator and is cleared on every call. The result is
        // copied into a new array, but the hypothesis objects inside it are the same ones.
        mapPointEstimator.pendingList.clear();
        // Components are read in order and the loop stops at the first empty one, so later
        // components are skipped. parameters must be non-null once any component has samples.
        for (int i = 0; i < components.components.length; i++) {
            SampleAccumulator component = components.getComponent(i);
            if (component.isEmpty()) {
                break;
            }
            collectHypotheses(predictions, component, mapPointEstimator,
                    parameters.getEstimateType(), controller, mapPointEstimator.pendingList, target);
        }
        int meetingCnt = 0;
        for ( int i = 0; i < mapPointEstimator.pendingList.size(); i++) {
            PositionHypothesis hypothesis = (PositionHypothesis)mapPointEstimator.pendingList.get(i);
            // The default threshold takes precedence over the specification. If neither applies,
            // each hypothesis keeps the quality flag it already had.
            if (useQualityThreshold && !Double.isNaN(qualityThreshold)) {
                // Use default quality scale
                hypothesis.setMeetsQualityRequirements(
                        hypothesis.getQualityLevel() >= qualityThreshold);
            }
            else if (modelSpecs != null) {
                // Compare hypothesis with quality requirements spec
                hypothesis.setMeetsQualityRequirements(
                        modelSpecs.accepts(hypothesis));
            }
            if (hypothesis.meetsQualityRequirements()) {
                meetingCnt++;
            }
        }
        // Filtering happens only if at least one hypothesis qualifies. Otherwise every hypothesis
        // is returned, so filtering never produces an empty result.
        if (onlyQualifying && meetingCnt > 0) {
            PositionHypothesis[] result = new PositionHypothesis[meetingCnt];
            int resultIdx = 0;
            for (int i = 0; i < mapPointEstimator.pendingList.size(); i++) {
                PositionHypothesis hypothesis = (PositionHypothesis)mapPointEstimator.pendingList.get(i);
                if (hypothesis.meetsQualityRequirements()) { 
                    result[resultIdx++] = hypothesis;
                }
            }
            return result;
        }
        return (PositionHypothesis[])mapPointEstimator.pendingList.toArray(
                new PositionHypothesis[mapPointEstimator.pendingList.size()]);
    }

    /**
     * Runs all estimator plugins on the given samples and adds the resulting
     * position hypotheses to the result list.
     */
    public int collectHypotheses(BlockStackArray[] arraySet,
            SampleAccumulator samples, MapPointEstimator estimator, PositionEstimateType estimateType, 
            TrackingWindowController controller, ArrayList result,  
            QualityIndicatorSnapshot target)
    {
      
        int limit = 0;
        // The estimator is reset for each component. A snapshot is set only when target is
        // non-null.
        estimator.reset();
        if (target != null) {
            estimator.setSnapshot(target);
        }

        for(int i = 0; i < this.estimators.length; i++) {
            this.estimators[i].collectZoneSamples(samples.getSamples(), estimator);
        }
        
        // Returns the count reported by estimator.estimate for this component.
        limit += estimator.estimate(samples.getTimestamp(), estimateType, this.topology, result, qualitySpecs);
       
        return limit;

    }


 
} // PositionEstimator
