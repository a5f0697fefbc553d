/*
 * Estimates wall absorption around a fixed location by indexing wall polygons into 45 angular
 * sectors of 8 degrees each. handlePolygon computes, for each polygon, a bitmap of the sectors its
 * edges sweep and its nearest and farthest distance, and stores the record in each marked sector.
 * propagate then looks only at the sector holding a cut edge's end point. It sums the weighted
 * losses of walls whose distance range overlaps the edge and returns NaN once that sum exceeds the
 * allowed reduction. Polygons must be handled before propagate, which reads only what the sector
 * maps hold.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.util.text.TextUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SectorWallAbsorption extends BasePolygonPropagator{

	private final Map                    entriesByObject    = new HashMap();
	/**
	 * One map per sector, indexed 0..44 like the bits of a wall's bitmap; each maps a polygon
	 * proxy to its record.
	 */
	private final Map[]                  sectorMaps         = new HashMap[360/8];

	static DecimalFormat DECIMAL_FORMAT = TextUtil.getDecimalFormat(3);
	
	private final double maxDistance;
	
	private final static int SECTOR_BITMAP_BITS = 45;
	/**
	 * 2π/45, so each sector spans 8 degrees.
	 */
	private final static double angleChunk = 2*Math.PI/SECTOR_BITMAP_BITS;

	public SectorWallAbsorption(RadioSignalPropagation3D propagation,
			Point position, double z, double downTilt,
			EdgePolygonProvider polygonProvider,
			EdgeInfoProvider wallInfoProvider) {
		this(propagation, position, z, downTilt, polygonProvider, wallInfoProvider, 0.0);
	}

	public SectorWallAbsorption(RadioSignalPropagation3D propagation,
			Point position, double z, double downTilt,
			EdgePolygonProvider polygonProvider,
			EdgeInfoProvider wallInfoProvider,
			double attenuation) {
		super(propagation, position, z, downTilt, polygonProvider, wallInfoProvider);
		
        for(int i=0; i<sectorMaps.length; i++){
            sectorMaps[i] = new HashMap();
        }
		// With the limit at Double.MAX_VALUE, computeWallRecord drops a wall only when its nearest
		// distance exceeds that value.
		this.maxDistance = Double.MAX_VALUE;
	}
	
	/**
	 * Static counters, shared by every instance and not reset here.
	 */
	public static int skippedCount = 0;
	public static int processedCount = 0;
	
	//Store crossing edges per sector
    @Override
    protected void handlePolygon(Object polygonProxy, WeightedPolygon polygon)
    {
    	WeightedSample entry = computeWallRecord(polygon, maxDistance);

    	processedCount++;
    	
    	if(entry == null){
    		skippedCount++;
    		return;
    	}
    	
    	// The record's timestamp field carries the sector bitmap; bit i places the wall in
    	// sectorMaps[i].
    	long bitmap       = entry.timestamp;

        // Handling the same proxy again replaces its record in every map the new bitmap reaches;
        // sectors reached only by the old bitmap keep the old record.
        entriesByObject.put(polygonProxy, entry);
    	
        long b = 1L;
        for(int i = 0; i<sectorMaps.length; i++, b<<=1){
        	if((bitmap & b) != 0){
        		sectorMaps[i].put(polygonProxy, entry);
        	}
        }
    }
    
    //Computes the sector bitmap and the distance range of a wall
    private WeightedSample computeWallRecord(WeightedPolygon polygon, double distanceLimit){

    	long bitmap = 0;
    	
    	double minDist = 0; //minimum distance from the position to the wall
    	double maxDist = 0; //maximum distance from the position to the wall
    	
        double lastAngle = 0.0;
    	Point lastPoint = null;
    	Object entry = null;
    	
            for(Iterator i = polygon.getPoints().iterator(); i.hasNext(); ){
                Point p = (Point)i.next();

            	double angle = Geometry.getAngle(getLocation(), p);
                double dist = p.distance(getLocation());
                
            	if(lastPoint == null){
            		
            	    minDist = dist;
                	maxDist = dist;
            	    
                    lastAngle = angle;
            		lastPoint = p;
            	} else {
            		minDist = Math.min(dist, minDist);
            		maxDist = Math.max(dist, maxDist);
            		
            		// The nearest distance also considers each edge itself, since the closest
            		// point can lie inside a segment. The farthest distance needs only vertices,
            		// because distance along a segment peaks at an end.
            		minDist = Math.min(Edge.distance(getLocation(), lastPoint, p),minDist);
            		
            		// The side of the location relative to the edge fixes the sweep direction
            		// through sector indices: -1 walks upward and 1 walks downward.
            		int sign = Edge.onSide(p, getLocation(), lastPoint);
            		
            		int step = 0;
            		switch(sign){
            			case -1: step = +1; break;
            			case 1: step = -1; break;
            			default:
            				// On a collinear edge whose three-point angle is within 0.1 of π, the
            				// bitmap is set to a fixed mask; once it holds that value, no later
            				// edge adds bits.
            				if(Math.abs(Geometry.getAngle(lastPoint, getLocation(), p) - Math.PI) < 0.1){
            					bitmap = 0x3FFFFFFFFFFFL;
            				}
            				break;
            		}
            		
            		if(bitmap != 0x3FFFFFFFFFFFL){
                        int first = toSectorIndex(lastAngle);
                        int last  = toSectorIndex(angle);
                        
                        int i1 = first;
                        
                            long m = 0;
                        boolean done = false;
                        // Marks every sector from the previous vertex's sector to this one's,
                        // wrapping at 45. For example, going from 44 to 1 while stepping up marks
                        // 44, 0 and 1.
                        do {
                            m |= 1L << i1;
                        	if(i1 == last) { done  = true; }
                        	else {
                            	i1 += step;
                            	if(i1 >= SECTOR_BITMAP_BITS) { i1 = 0; }
                            	else if(i1 < 0) { i1 = SECTOR_BITMAP_BITS - 1; }
                        	}
                        } while(!done);
                    
                        bitmap |= m;
            		}
            	
                    lastAngle = angle;
            		lastPoint = p;
            	}
                    
            }
		
        if(minDist > maxDistance){
       		return null;
       }
            
        return new WeightedSample(polygon, bitmap, minDist, maxDist);
    }
    
    private int toSectorIndex(double angle){
        // The cast truncates toward zero, so π/2 gives 11.25 and sector 11. A single ±45
        // adjustment folds indices just outside 0..44 back in.
        int sector = (int)(angle/angleChunk);
        if(sector < 0) sector += SECTOR_BITMAP_BITS;
        if(sector >= SECTOR_BITMAP_BITS) sector -= SECTOR_BITMAP_BITS;
        return sector;
    }
	
    @Override
    protected double propagate(Edge cutEdge, double reduction, PropagationWorkspace workspace)
    {
        final double calculatedReduction = 0.0;

        // Without a location there is nothing to absorb.
        if (getLocation() == null) {
        	return calculatedReduction;
        }
        
        // A workspace can switch absorption off; a null workspace leaves it on.
        if (workspace != null && !workspace.isWallAbsorbtionEnabled()) {
            return 0.0d;
        }
        
        Point cutPoint = cutEdge.getEnd();

        double startDistance = getLocation().distance(cutEdge.getBegin());
        double endDistance = getLocation().distance(cutEdge.getEnd());
        
        // Ordered so that startDistance is the nearer end, as the overlap test below needs.
        if(endDistance < startDistance){
            double temp = startDistance;
            startDistance = endDistance;
            endDistance = temp;
        }

        // Only the sector of the edge's end point is searched.
        int sector = toSectorIndex(Geometry.getAngle(getLocation(), cutPoint));
        
        double totalReduction = 0.0;
        
        for(Iterator i = sectorMaps[sector].values().iterator(); i.hasNext(); ){
        	WeightedSample entry = (WeightedSample)i.next();
        	// Keeps a wall only when the edge's distance span overlaps the range held in the
        	// record's weight and value.
        	if(startDistance < entry.weight
        		&& endDistance > entry.value){

        		double reductionFactor =  computeCutPenalty(entry.source, cutEdge, workspace);

        		if(reductionFactor > 0){
                    totalReduction += entry.source.getLowerBound()*reductionFactor;
                    
                    if(workspace != null){
                    	workspace.incCrossedWallCount(entry.source.getLowerBound(), reductionFactor);
                    }
                    
                    // Once the running total exceeds reduction, NaN is returned instead of a
                    // partial sum. Map order is unspecified, so which wall crosses the limit can
                    // vary, but the outcome does not.
                    if(totalReduction > reduction){
                    	return Double.NaN;
                    }
        		}
        	}
        }
        

        return totalReduction;
    }
	
}
