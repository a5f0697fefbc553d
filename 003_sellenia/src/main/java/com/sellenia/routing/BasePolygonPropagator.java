/*
 * Base for wall-attenuation models whose walls come as edge polygons. computeWallAttenuation
 * passes each edge straight to the subclass's propagate, and subclasses also implement
 * handlePolygon, which takes an edge id and a WeightedPolygon. propagatePolygons pushes the
 * provider's polygons to an EdgeShapeListener bound to this object. computeCutPenalty gives
 * subclasses a capped penalty for a polygon's cut edges.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.imp.DefaultEdgePolygonProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePolygonPropagator extends AbstractPropagationModel3 {

    protected final EdgeInfoProvider edgeInfoProvider;
    protected final EdgePolygonProvider polygonProvider;
    
    protected final Map edgeCache = new HashMap();
    
    public BasePolygonPropagator(final RadioSignalPropagation3D model, final Point mapOrigin,
            final double txHeightMeters, final double rxHeightMeters, final EdgePolygonProvider polygonProvider,
            final EdgeInfoProvider edgeInfoProvider) {
        
        super(mapOrigin, model, txHeightMeters, rxHeightMeters);
        this.polygonProvider = polygonProvider;
        this.edgeInfoProvider = edgeInfoProvider;
    }
    
    /**
     * With any provider type other than DefaultEdgePolygonProvider this call does nothing.
     */
    public final void propagatePolygons() {

        if (polygonProvider instanceof DefaultEdgePolygonProvider) {
            ((DefaultEdgePolygonProvider) polygonProvider).deliverPolygons(new EdgeShapeListener(this));   
        }
    }
    
    protected abstract double propagate(final Edge edge,
            final double frequencyMHz, final PropagationWorkspace ray);
    
    protected abstract void handlePolygon(final Object edgeID, final WeightedPolygon polygon);
    
    @Override
    public double computeWallAttenuation(final Edge edge, final double frequencyMHz, final PropagationWorkspace ray) {
        return propagate(edge, frequencyMHz, ray);
    }
    
    /**
     * Sums, over the usable cuts, how much farther one end of each cut lies from the emitter
     * edge's start than the other end, scales the sum by getAttenuationFactor and then caps it.
     * Example: ends at distances 3 and 7 give 4, factor 2 gives 8, and a polygon attenuation of 5
     * caps the result to 5 and marks the ray. A null or empty cut array yields 0.
     */
    double computeCutPenalty(final WeightedPolygon weightedPolygon, final Edge emitterEdge,
            final PropagationWorkspace ray) {
        
        double c = 0;
        
        final Edge[] cuts = weightedPolygon.getCuts(emitterEdge);
        
        if (cuts != null && cuts.length > 0) {
            
            for (int cutIndex = 0; cutIndex < cuts.length; cutIndex++) {
                
                final Edge cutEdge = cuts[cutIndex];
                
                if (cutEdge.length() == 0 || !cutEdge.isOK()) {
                    
                    // Skip zero-length and invalid cut edges.
                    continue;
                }
                
                // Distance from the cut's end points to the emitter edge's start point.
                
                final double cutBegin = cutEdge.getBegin().distance(emitterEdge.getBegin());
                final double cutEnd = cutEdge.getEnd().distance(emitterEdge.getBegin());
                
                // Cuts touching the emitter edge's start point add nothing.
                
                if (cutBegin > 0 && cutEnd > 0) {
                    // Only the difference in distance counts, so a cut lying on a circle around
                    // the start point adds 0.
                    c += Math.abs(cutEnd - cutBegin);
                }
            }
        }
        
        c *= getAttenuationFactor();
        
        // Cap the penalty at the polygon's maximum, if one is set.
        final double cutMax = weightedPolygon.getAttenuation();   
        
        // The cap applies only when the polygon attenuation is positive; zero or negative means no
        // cap. ray may be null, and then the cap is applied without marking.
        if (cutMax > 0 && cutMax < c) {
            c = cutMax;
            if (ray != null) {
                ray.markMaxCutExceeded();
            }
        }
        
        return c;
    }
}
