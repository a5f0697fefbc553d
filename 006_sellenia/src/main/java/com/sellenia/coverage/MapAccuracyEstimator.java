/*
 * Hands the superclass a MinimumCalculator, the visualization as settings and the module name
 * "MapAccuracy". The training vector cache comes from applyModules under "trainVectorCache" and
 * must be applied before any hypothesis is scored.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.MinimumCalculator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Map;

/** Map accuracy estimator scores a hypothesis 1 when it lies on the same map
 * as the slot and 0 otherwise. Without training vectors the score is NaN. */
public class MapAccuracyEstimator extends AbstractRangeCalculation {

    private BaseConfigurableVisualization visualization;
    private VectorCache trainVectorCache;
    
    public MapAccuracyEstimator(BaseConfigurableVisualization visualization) {
        super("MapAccuracy", new MinimumCalculator(), visualization);
        this.visualization = visualization;
    }

    @Override
    protected double calculateHypothesisValue(Slot slot, PositionHypothesis hypothesis) {

        // With an empty training cache, every hypothesis scores NaN wherever it lies.
        if (trainVectorCache.size() == 0) {
            return Double.NaN;
        }

        MapPoint expectedPoint = slot.getMapPoint();
        MapPoint hypothesisMapPoint = hypothesis.getMapPoint();	
        // Only map ids are compared. Where the point lies within the map makes no difference.
        if (hypothesisMapPoint.getMapId() == expectedPoint.getMapId()) {
            return 1;
        }
        
        return 0;
    }
    
    @Override
    public void applyModules(Map mods) {
		super.applyModules(mods);
		// Superclass modules are applied first, then the cache is read from the same map.
		trainVectorCache = (VectorCache) mods.get("trainVectorCache");
	}

}
