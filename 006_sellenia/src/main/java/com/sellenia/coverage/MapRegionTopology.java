/*
 * When a topology is applied, rebuilds two per-context maps from every map polygon region of the
 * model service: the region last seen for each context id, and the union of that context's
 * polygons as an AWT Area. getResult wraps this model in an AreaRangeSplitter.
 */
package com.sellenia.coverage;

import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.modelservice.MapPolygon;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;

public class MapRegionTopology extends AbstractPositioningModel {

	

	

	public MapRegionTopology() {
	}


	private HashMap areasByContext = new HashMap();
	HashMap regionsByContext = new HashMap();
	@Override
	public void applyTopology(DiscreteTopology topology, DiscreteTopologyLike model, ModelService modelService) {
		super.applyTopology(topology, model, modelService);
		this.topology = topology;
		
		this.positionHelper = new RouteIndex(model);
		// Clearing first drops entries left from a previously applied topology.
		regionsByContext.clear();
		areasByContext.clear();
		
		
		Iterator iter = modelService.allMapPolygonRegions();
		while (iter.hasNext()) {
			MapPolygonRegion region = (MapPolygonRegion) iter.next();
			
			regionsByContext.put(region.getContextId(), region);
			
			MapPolygon mpolygon = region.getMapPolygon();
			Polygon aPolygon = new Polygon();
			for (int i=0; i<mpolygon.getPolygon().length; i++) {
				// Casting truncates coordinates toward zero, e.g. 3.9 becomes 3.
				aPolygon.addPoint((int) mpolygon.getPolygon()[i].getX(), (int) mpolygon.getPolygon()[i].getY());
			}
			
			// The first polygon of a context creates its Area; later ones are unioned into it.
			Area area = (Area) areasByContext.get(region.getContextId());
			if (area == null) {
				area = new Area(aPolygon);
				areasByContext.put(region.getContextId(), area);
			} else {
				area.add(new Area(aPolygon));
			}
		}
	}
	
		

	
	@Override
	public AreaProvider getResult() {		
		return new AreaRangeSplitter(this);
	}
		

	
}
