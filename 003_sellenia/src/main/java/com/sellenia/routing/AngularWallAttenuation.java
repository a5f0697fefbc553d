package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;

import java.util.Iterator;

/**
 * Wall model whose loss grows with the length of the ray inside each wall polygon, so a ray
 * crossing a wall at a shallow angle loses more than one crossing it straight on.
 */
public class AngularWallAttenuation extends WallAttenuationModel {

    public AngularWallAttenuation(Point position, EdgePolygonProvider edgePolygonProvider,
            EdgeInfoProvider edgeInfoProvider) {
        super(position, edgePolygonProvider, edgeInfoProvider);
    }

    /**
     * Sums the loss of every wall cut by the edge. Summing stops once the loss reaches the
     * signal headroom, since the signal is then at the floor anyway. Called with the cut map
     * locked.
     */
    @Override
    protected double computeBaseLoss(Edge edge, double headroom, PropagationWorkspace workspace) {
        double loss = 0;
        for (Iterator it = cutsByEdge.values().iterator(); it.hasNext();) {
            WeightedPolygon polygon = (WeightedPolygon) it.next();
            loss += polygon.getLowerBound() * sumCutDistances(polygon, edge, workspace);
            if (loss >= headroom) {
                break;
            }
        }
        return loss;
    }
}
