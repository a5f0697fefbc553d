/*
 * Forwards each estimation, parameter and preparation call to a replaceable
 * TrackingEstimateGenerator delegate. When the delegate is null, methods that return something
 * return null and the others do nothing. Calling update swaps the delegate for the shared
 * TrackingEstimateGenerator.EMPTY, so later calls go there instead of to the generator passed to
 * the constructor. The delegate field is not synchronized, so a swap made by update on one thread
 * has no ordering guarantee against calls running on another.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.RequirementService;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

import java.util.HashMap;

public class PositionEstimatorProxy implements Updatable , TrackingEstimateGenerator {
    
    /**
     * Target of every forwarded call; it may be null, is set by the constructor and is replaced
     * only by update.
     */
    TrackingEstimateGenerator delegate;
    
    
    public PositionEstimatorProxy(
        TrackingEstimateGenerator delegate
    ) {
        this.delegate = delegate;
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.routing.TrackingEstimateGenerator#estimate(com.sellenia.routing.TrackingListener, com.sellenia.routing.CalculationState, com.sellenia.positioning.estimate.PositionEstimateParameters, com.sellenia.routing.QualityIndicatorSource)
     */
    @Override
    public PositionHypothesis[] estimate(
        final TrackingListener listener,
        final CalculationState player,
        final PositionEstimateParameters parameters,
        final QualityIndicatorSource states )
    {
        
        // With no delegate this returns null rather than an empty array, so callers must handle a
        // null hypothesis result.
        if( delegate != null ) {
            return delegate.estimate( listener , player , parameters , states );    
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.sellenia.routing.TrackingEstimateGenerator#estimateWithQuality(com.sellenia.routing.TrackingListener, com.sellenia.routing.CalculationState, com.sellenia.positioning.estimate.PositionEstimateParameters, com.sellenia.routing.QualityIndicatorSource, com.sellenia.positioning.system.QualityIndicatorSnapshot)
     */
    @Override
    public PositionHypothesis[] estimateWithQuality(
        final TrackingListener listener,
        final CalculationState player,
        final PositionEstimateParameters parameters,
        final QualityIndicatorSource states,
        final QualityIndicatorSnapshot quality )
    {
        
        // Same null rule as estimate: the quality snapshot is passed through only when a delegate
        // exists.
        if( delegate != null ) {
            return delegate.estimateWithQuality( listener , player , parameters , states , quality );
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.sellenia.routing.TrackingEstimateGenerator#getEstimator()
     */
    @Override
    public QualityIndicatorSource getEstimator()
    {
        
        // Returns null when no delegate is set, the same as the estimate methods.
        if( delegate != null ) {
            return delegate.getEstimator();
        }
        return null;
    }

    
    
    /* (non-Javadoc)
     * @see com.sellenia.routing.TrackingEstimateGenerator#setParameters(java.util.HashMap)
     */
    @Override
    public void setParameters( final HashMap parameters )
    {
        // With no delegate the parameters are dropped silently and are not kept for a later
        // delegate.
        if( delegate != null ) {
            delegate.setParameters( parameters );
        }
    }
    
    @Override
    public void prepare( final DiscreteTopologyLike topology , final DiscreteTopology topology2 , final RequirementService radioModelService )
    {
        // Both topology views and the service are forwarded unchanged; with no delegate nothing is
        // prepared.
        if( delegate != null ) {
            delegate.prepare( topology , topology2 , radioModelService );
        }
    }

    /**
     * Changes the delegate to a neutral algorithm.
     * 
     * @see com.sellenia.routing.Updatable#update()
     */
    @Override
    public void update()
    {
        // After this call, forwarding goes to EMPTY even if the constructor's delegate was null,
        // so the null branches above no longer apply unless EMPTY itself is null.
        delegate = TrackingEstimateGenerator.EMPTY;
    }
}
