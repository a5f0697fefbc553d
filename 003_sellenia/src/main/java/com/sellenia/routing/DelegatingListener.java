package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashMap;

/**
 * Forwards every call to the delegate slot matching algorithm. With a null delegate, getters
 * return null or NaN and the other calls are ignored. update() drops the delegate for good.
 */
public class DelegatingListener implements EstimatorModel, Updatable {

    private EstimatorModel delegate;

    public DelegatingListener(EstimatorModel delegate) {
        this.delegate = delegate;
    }

    public void update(SurveyContext context, TopologyModel model) {
        if (delegate != null) {
            delegate.update(context, model);
        }
    }

    public void updateWithProgress(SurveyContext context, TopologyModel model,
            SingleTaskProgressListener progressListener) {
        if (delegate != null) {
            delegate.updateWithProgress(context, model, progressListener);
        }
    }

    public RouteMarker getTargetEstimate(TargetObjectInfo info) {
        return delegate != null ? delegate.getTargetEstimate(info) : null;
    }

    public ValueSetter getModelState() {
        return delegate != null ? delegate.getModelState() : null;
    }

    public DiscreteTopology getTopology() {
        return delegate != null ? delegate.getTopology() : null;
    }

    public void prepare(IndexedItems items, QuantityIDSet quantities, RouteMarker marker,
            ValueSetter modelState) {
        if (delegate != null) {
            delegate.prepare(items, quantities, marker, modelState);
        }
    }

    public double getMeanValue(int slotIndex, int quantityIndex, ValueSetter modelState) {
        return delegate != null ? delegate.getMeanValue(slotIndex, quantityIndex, modelState) : Double.NaN;
    }

    public double getMinValue(int slotIndex, int quantityIndex, ValueSetter modelState) {
        return delegate != null ? delegate.getMinValue(slotIndex, quantityIndex, modelState) : Double.NaN;
    }

    public double getMaxValue(int slotIndex, int quantityIndex, ValueSetter modelState) {
        return delegate != null ? delegate.getMaxValue(slotIndex, quantityIndex, modelState) : Double.NaN;
    }

    public void setOptions(HashMap options) {
        if (delegate != null) {
            delegate.setOptions(options);
        }
    }

    public void applyLocation(RailLocation2 location, ValueSetter modelState) {
        if (delegate != null) {
            delegate.applyLocation(location, modelState);
        }
    }

    public void applyRegion(ZoneLocation region, ValueSetter modelState) {
        if (delegate != null) {
            delegate.applyRegion(region, modelState);
        }
    }

    public void applyMarker(GaussianCoverage coverage, ValueSetter modelState) {
        if (delegate != null) {
            delegate.applyMarker(coverage, modelState);
        }
    }

    /**
     * Replaces the delegate with the shared default for good.
     */
    public void update() {
        delegate = EstimatorModel.DEFAULT;
    }
}
