/*
 * Contract for position estimators: prepare takes the target collection, topology and
 * requirements, and the estimate methods return PositionHypothesis arrays for a tracking step, one
 * of them also taking a quality indicator snapshot. Parameters arrive through setParameters as a
 * HashMap.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.RequirementService;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

import java.util.HashMap;

public interface TrackingEstimateGenerator {

    /**
     * Shared constant: a PositionEstimatorProxy built with null, used wherever no real generator
     * is set.
     */
    public static final TrackingEstimateGenerator EMPTY = new PositionEstimatorProxy(null);
    
    void prepare(DiscreteTopologyLike targetCollection, DiscreteTopology topology, RequirementService requirements);
    QualityIndicatorSource getEstimator();
    PositionHypothesis[] estimate(TrackingListener trackingListener, CalculationState trackingInfo,
            PositionEstimateParameters parameters, QualityIndicatorSource quantityQuality);
    PositionHypothesis[] estimateWithQuality(TrackingListener trackingListener, CalculationState trackingInfo,
            PositionEstimateParameters parameters, QualityIndicatorSource tracker,
            QualityIndicatorSnapshot indicatorSnapshot);

    void setParameters(HashMap parameters);
}
