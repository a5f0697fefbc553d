/*
 * Receives each attenuation area that the wall search finds inside a planning area's map polygon
 * and records it on that area's FloorAttenuationModel. Each area is weighted by how much of it
 * lies inside and how much of its height span overlaps the range between the AP and receiver
 * heights.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry.util.PolygonUtils;
import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.Material;

/**
 * Visit attenuation areas of map polygon
 */
class AttenuationAreaVisitor implements AreaAttenuationConsumer
{
    final FloorAttenuationModel areaResult;
	final WallEffectEstimator estimator;

    AttenuationAreaVisitor(WallEffectEstimator estimator, FloorAttenuationModel result)
	{
    	this.estimator = estimator;
		this.areaResult = result;
	}
    
    @Override
    public void accept(AttenuationArea attenuation, Material material, double insidePortion)
    {
    	long materialID = attenuation.getMaterialID();
    	// The full polygon area is scaled by the inside share, so a 20 m² area that is half inside
    	// counts as 10.
    	double areaOfIntersection = PolygonUtils.getArea(estimator.toPolygon(attenuation.getArea().getPolygon()))*insidePortion;
    	
        double heightDependingFactor = WallEffectEstimator.overlapFraction( attenuation.getLowerEdgeHeightFromFloorM(), 
        		attenuation.getUpperEdgeHeightFromFloorM(), estimator.plannedApHeight, estimator.receiverHeight);
		
		if (Double.isNaN(heightDependingFactor))
		{
			heightDependingFactor = 1.0;
		}

		this.areaResult.addAreaObstacle(attenuation, materialID, areaOfIntersection, heightDependingFactor);
    }
}
