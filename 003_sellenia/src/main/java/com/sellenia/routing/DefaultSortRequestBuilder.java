/*
 * Gathers a route-search request (source point, allowed floor ids, targets, maximum distance and
 * result limit) and copies it into a RouteSearchState in build. addTarget filters against the
 * floor ids computed by setSource, so setSource must come first. setSource with depth 1 calls the
 * CoordinateSystemManager, so initialize must run before it.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.derivative.route.find.SortRequestBuilder;
import com.sellenia.positioning.model.derivative.route.find.SortWorkspace;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultSortRequestBuilder implements SortRequestBuilder {

    private double maxSearchDistance;
	private MapPoint source;
	private List sourceMapIds= new ArrayList();
	private Map targets= new HashMap();
	
	private int maxResults;
	private CoordinateSystemManager coordinates;
	public DefaultSortRequestBuilder(SortContext context) {
		super();
		reset();
	}

	@Override
	public void initialize( CoordinateSystemManager manager) {
		this.coordinates= manager;
	}
	
	@Override
	public void reset() {
		// NaN marks an unset distance and Integer.MAX_VALUE an unlimited result count.
		this.maxSearchDistance= Double.NaN;
		this.source= new MapPoint();
		this.sourceMapIds.clear();
		this.targets.clear();
		this.maxResults= Integer.MAX_VALUE;
	}

	@Override
	public void setMaximumSearchDistance(double maxDist) {
		this.maxSearchDistance= maxDist;
	}

	@Override
	public void setMaxNumberOfResults(int max) {
		this.maxResults= max;
	}

	@Override
	public void setSource(MapPoint res, int floorHierarchyDepth) {
		this.source= res;
		this.sourceMapIds.clear();
		long mapId = source.getMapId();
		// A negative map id or depth leaves the floor list empty, and addTarget then accepts any
		// target with a non-negative map id. Depths other than 1 keep only the source floor.
		if (mapId >= 0 && floorHierarchyDepth >= 0) {
			this.sourceMapIds.add( Long.valueOf(mapId));
			// Depth 1 also includes the floors directly above and below.
			if (floorHierarchyDepth == 1) {
				long fa = coordinates.floorAbove(mapId);
				long fu = coordinates.floorBelow(mapId);
				this.sourceMapIds.add( Long.valueOf(fa));
				this.sourceMapIds.add( Long.valueOf(fu));
			}
		}
	}

	@Override
	public void addTarget(long slotId, MapPoint res) {
		MapPoint slot = res;
		long mapId = slot.getMapId();
		// Example: with floors [5, 6, 4], a target on map 7 is dropped. The long mapId is boxed to
		// Long for contains, and a repeated slotId replaces the earlier target.
		boolean include = (mapId >= 0 && (this.sourceMapIds == null || this.sourceMapIds.isEmpty() || sourceMapIds.contains(mapId)));
		if(include) {
			this.targets.put( slotId, slot);
		}
	}

	@Override
	public boolean build(SortWorkspace context) {
		// The cast fails unless the workspace is a RouteSearchState. The list and map are copied,
		// so a later reset does not empty the state already built.
		RouteSearchState result= (RouteSearchState) context;
		result.setMaxDistance( this.maxSearchDistance);
		result.setIncludedFloors(new ArrayList(this.sourceMapIds));
		result.setSource(this.source);
		result.setTargets( new HashMap( targets ));
		result.setMaxResults( maxResults );
		return true;
	}

}
