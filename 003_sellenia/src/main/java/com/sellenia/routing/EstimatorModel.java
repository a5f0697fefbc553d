package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashMap;

/**
 * Contract for estimators over a {@link DiscreteTopology} that can be
 * updated with or without progress reporting and queried per slot and
 * quantity index.
 */
public interface EstimatorModel {

    /**
     * Shared instance created with a {@code null} delegate.
     */
    public static final EstimatorModel DEFAULT = new DelegatingListener(null);

    /**
     * Same update as updateWithProgress, but without a progress listener.
     */
    public void update(SurveyContext context, TopologyModel model);

    public void updateWithProgress(SurveyContext context, TopologyModel model,
            SingleTaskProgressListener progressListener);

    public RouteMarker getTargetEstimate(TargetObjectInfo info);

    public ValueSetter getModelState();

    public DiscreteTopology getTopology();

    /**
     * Prepares the given model state for the items, quantities and marker.
     */
    public void prepare(IndexedItems items, QuantityIDSet quantities,
            RouteMarker marker, ValueSetter modelState);

    /**
     * The three value queries read one slot and quantity index against a model state the caller
     * passes in.
     */
    public double getMeanValue(int slotIndex, int quantityIndex, ValueSetter modelState);

    public double getMinValue(int slotIndex, int quantityIndex, ValueSetter modelState);

    public double getMaxValue(int slotIndex, int quantityIndex, ValueSetter modelState);

    public void setOptions(HashMap options);

    /**
     * The three apply methods push a location, a zone or a coverage into the given model state.
     */
    public void applyLocation(RailLocation2 location, ValueSetter modelState);

    public void applyRegion(ZoneLocation region, ValueSetter modelState);

    public void applyMarker(GaussianCoverage coverage, ValueSetter modelState);
}
