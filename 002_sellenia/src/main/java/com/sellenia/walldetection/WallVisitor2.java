/*
 * Receives each wall segment the wall search finds for one planning area. A segment is added to
 * that area's FloorAttenuationModel when it lies inside the planning area and its attenuation is
 * within the limit. Its weights come from the lateral factor of the crossed length and the
 * vertical overlap of the wall with the AP-to-receiver height range. Segments outside the area are
 * only written to the outside debug stream, when one is present.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;
import com.sellenia.planning.api.environment.PlanningAreas;

import java.io.PrintStream;

/**
 * Wall visitor logs wall objects for a given area
 */
class WallVisitor2 implements WallAttenuationConsumer
{
	final PlanningAreas areas;
	final FloorAttenuationModel areaResult;
	final PrintStream debugOut;
	final PrintStream outsideOut;
	final WallEffectEstimator estimator;

	WallVisitor2(WallEffectEstimator estimator, PlanningAreas areas, FloorAttenuationModel areaResult, 
			PrintStream fileOut, PrintStream outsideOut)
	{	
		this.estimator = estimator;
		this.areas = areas;
		this.areaResult = areaResult;
		this.debugOut  = fileOut;
		this.outsideOut = outsideOut;
	}

    @Override
    public void accept(Wall wall, LinkPoint p1, LinkPoint p2, Material material, double cropPortion)
    {	
    	// Count the factor of the wall
    	double wallAttenuationFactor = material.getAttenuationFactor();
    	double thickness = wall.getWidth();
    	// Material factor times thickness gives the wall's full attenuation; for example, factor
    	// 300 and thickness 0.25 give 75, which is over the default limit of 60, so the wall is
    	// skipped.
    	double attenuationAdded = wallAttenuationFactor * thickness;
    	// The segment length is scaled by the share left after cropping to the area.
    	double movedOverDistance = p1.distance(p2)*cropPortion;
        double lateralFactor = WallEffectEstimator.lateralAttenuationFactor(thickness , movedOverDistance);

        // Calculate how much of wall is on same level with the planned ap
        double lowerWallHeight = wall.getLowerEdgeHeightFromFloorM();
        double upperWallHeight = wall.getUpperEdgeHeightFromFloorM();
        
		double heightDependingFactor = WallEffectEstimator.overlapFraction( lowerWallHeight, upperWallHeight, this.estimator.plannedApHeight, estimator.receiverHeight);
		
		if (Double.isNaN(heightDependingFactor))
		{
			heightDependingFactor = 1.0;
		}
		
    	boolean isPathInsideArea = WallEffectEstimator.isPathInsideArea(p1, p2, estimator.settings.maxDistanceToEdge, 
    			this.areas.getTargetPlanningAreas());
    	
    	if (isPathInsideArea)
    	{
    		// Skip walls whose attenuation exceeds the configured maximum
    		if ( attenuationAdded <= estimator.settings.maxAttenuation)
	    	{
	    		// The amount recorded is thickness times crossed length, and the lateral and
	    		// height factors are passed alongside it.
	    		this.areaResult.addWallObstacle(wall, material.getID(), thickness * movedOverDistance, lateralFactor, heightDependingFactor);
	    		
	        	if (this.debugOut != null)
	        	{
	        		// Two points are followed by two blank lines, so gnuplot reads each wall as a
	        		// separate data block.
	        		this.debugOut.println(p1.getX() + "\t" + p1.getY() + "\t" + wallAttenuationFactor + "\t" + thickness + "\t"+movedOverDistance);
	        		this.debugOut.println(p2.getX() + "\t" + p2.getY() + "\t" + wallAttenuationFactor + "\t" + thickness + "\t"+movedOverDistance);
	        		this.debugOut.println();
	        		this.debugOut.println();
	        	}
    		}
    	}
    	else
    	{
    		if (this.outsideOut != null)
        	{
        		this.outsideOut.println(p1.getX() + "\t" + p1.getY() + "\t" + wallAttenuationFactor);
        		this.outsideOut.println(p2.getX() + "\t" + p2.getY() + "\t" + wallAttenuationFactor);
        		this.outsideOut.println();
        		this.outsideOut.println();
        	}
    	}
    }
}
