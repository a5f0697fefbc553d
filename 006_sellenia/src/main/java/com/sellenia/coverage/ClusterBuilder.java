/*
 * Cluster that keeps, for each map id, the union of the areas added to it and the list of seed
 * points. Its spread is the largest pairwise distance between seeds on one map. addArea merges an
 * area into its map's Area and records the seed. compareTo orders clusters by map count, then by
 * spread, both descending. No code here sets maxDistanceStale to true, so getMaxDistance
 * recomputes the spread on every call.
 */
package com.sellenia.coverage;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.visualization.Cluster;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ClusterBuilder implements Cluster {

	/**
	 * Keys are map ids boxed as Long by addArea; values are the merged Area for that map.
	 */
	HashMap areasByMap = new HashMap();
	HashMap pointsByMap = new HashMap();
	
	private double maxDistance = Double.NaN;
	private boolean maxDistanceStale = false;
	
	protected void addArea(Area area, MapPoint seed){
		long mapIndex = seed.getMapId();
		Area mapArea = (Area) areasByMap.get(mapIndex);
		LinkedList list = (LinkedList) pointsByMap.get(mapIndex);
		
		// addArea creates the Area and the point list together, so both maps hold the same set of
		// map ids.
		if(mapArea == null){
			mapArea = new Area();
			areasByMap.put(mapIndex,mapArea);
			
			if(OverlayLog.log.isDebugEnabled())
				OverlayLog.log.debug("Inconsistent data structure state @ " +
						"ClusterImp.addArea(Area,MapPoint)");
			
			list = new LinkedList();
			pointsByMap.put(mapIndex,list);
		}
		
		
		
		list.add(seed);
		
		mapArea.add(area);
		
		maxDistanceStale = false;
	}
	
    @Override
    public Area getAreas(long mapId) {
        Area area = (Area) areasByMap.get(mapId);
        if (area == null){
            if (OverlayLog.log.isDebugEnabled()) OverlayLog.log.debug("Fatal internal error @ " +
            "com.sellenia.positioning.model.derivative.calibration.similarity." +
        	"ClusterImp: MapIndex is impossible");
            // An unknown map id yields a fresh empty Area that is not stored, so changes to it do
            // not reach the cluster.
            return new Area();

        }
        return area;
    }

    @Override
    public Iterator getMapIDs() {
        return areasByMap.keySet().iterator();
    }
    
    public int getNumberOfMaps(){
    	return areasByMap.size();
    }  
    
    /**
     * Each map is measured on its own, and points on different maps are never compared; with no
     * maps the result is 0.0.
     */
    public double computeMaxDistance(){
    	double max = 0.0d;
    	for(Iterator i = pointsByMap.entrySet().iterator(); i.hasNext();){
    		Map.Entry entry = (Map.Entry) i.next();
    	
    		// The key cast relies on addArea boxing map ids as Long.
    		double distance = maxDistanceOf(((Long)entry.getKey()).longValue(),(LinkedList)entry.getValue());
    		if(max < distance) max = distance;
    	}
    	
    	this.maxDistance = max;
    	return maxDistance;   
    }
    
    /**
     * Compares every pair once, which is quadratic in the number of points; fewer than two points
     * give 0.0. Example: if the three pairs measure 5, 1 and 4.2, the result is 5.
     */
    public double maxDistanceOf(long mapID,LinkedList points){
    	MapPoint[] pointSet = new MapPoint[points.size()];
    	points.toArray(pointSet);
    	
    	double range = 0.0d;
    	
    	for(int i=0;i < pointSet.length-1;++i)
    		for(int n=i+1;n < pointSet.length;++n){
    			double distance = pointSet[i].distance(pointSet[n]);
    			
    			if(range < distance)
    				range = distance;
    		}
    	
    	return range;
    }
    
    public double getMaxDistance(){
    	if(this.maxDistanceStale) return maxDistance;
    	else 
    		return computeMaxDistance();
    }
    
	@Override
	public boolean equals(Object obj) {
		// Identity equality, consistent with the inherited hashCode.
		return obj == this;
	}
	
	// Clusters spanning more maps, then wider clusters, come first
	public int compareTo(Object o) {
		// Throws ClassCastException for any argument that is not a ClusterBuilder. Example: this
		// on 2 maps and a on 1 gives -1, so this cluster sorts first.
		ClusterBuilder a = (ClusterBuilder) o;
		if(a.getNumberOfMaps() > getNumberOfMaps()) return 1;
		if(a.getNumberOfMaps() < getNumberOfMaps()) return -1;
		
		if(a.getMaxDistance() > getMaxDistance()) return 1;
		if(a.getMaxDistance() < getMaxDistance()) return -1;
		
		return 0;
	}
	
}
