package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;

/**
 * Contract for a three-dimensional radio signal propagation model.
 *
 * @see com.sellenia.math.radio.threed.RadioSignalPropagation3D
 * @see com.sellenia.math.radio.threed.PropagationWorkspace
 */
public interface PropagationModel {

    public double getAttenuationFloor();

    public double getScale();

    /**
     * Returns the underlying
     * {@link com.sellenia.math.radio.threed.RadioSignalPropagation3D}.
     *
     * @return the underlying propagation model
     */
    public RadioSignalPropagation3D getPropagation();

    /**
     * Computes loss at a point for a distance, using a workspace the caller supplies.
     */
    public double computeLoss(Point point, double distance,
            PropagationWorkspace workspace);

    /**
     * Same as computeLoss, but with an explicit height.
     */
    public double computeLossWithHeight(Point point, double distance,
            double height, PropagationWorkspace workspace);

    /**
     * Computes loss along an edge for a distance.
     */
    public double computeEdgeLoss(Edge edge, double distance,
            PropagationWorkspace workspace);
}
