/*
 * Gives, for each slot and hypothesis pair, the distance between the slot's point and the
 * hypothesized point, divided by the map's scale. An Average is passed to the base class as the
 * statistic. The result is NaN when the training vector cache is empty or the hypothesis lies on
 * another map. trainVectorCache is only set in applyModules, so that method must run first.
 */
package com.sellenia.coverage;

import com.sellenia.routing.TaggedMapPoint;

import com.sellenia.math.series.Average;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Map;

public class AverageErrorCalculator extends AbstractDistanceRangeVisualization {

    private PlainSettings mapModel;

    private VectorCache trainVectorCache;


    public AverageErrorCalculator(PlainSettings mapModel) {
        super("ErrorAverage", new Average(), mapModel);
        this.mapModel = mapModel;
    }

    
    public void applyModules(Map moduleCache) {
        super.applyModules(moduleCache);
        
        trainVectorCache = (VectorCache) moduleCache.get("trainVectorCache");
    }
    

    protected double calculateHypothesisValue(Slot slot, PositionHypothesis hypothesis) {
        
        if (trainVectorCache.size() == 0) {
            return Double.NaN;
        }
        
        TaggedMapPoint loc1 = slot.getMapPoint();
        MapPoint loc2 = hypothesis.getMapPoint();
        
        // The point distance is divided by the scale of the slot's map: a distance of 50 at scale
        // 10 gives 5.
        double ppm = mapSlotResolver.routeByKey(loc1.getMapId()).getScale();
        
        if (loc2.getMapId() == loc1.getMapId()) {
            return loc1.distance(loc2) / ppm;
        }
        else {
            return Double.NaN;
        }
    }


}
