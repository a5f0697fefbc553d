/*
 * Positioning model that, in applyTopology, keeps the topology, the positioning model and the
 * sub-models reached through its settings and snapshot. Each getResult call returns a new range
 * area visualization over this model. toAwtArea turns a geometry area into an AWT Area by building
 * the outer polygon and subtracting each inner polygon, so holes are cut out. Coordinates are
 * rounded to the nearest int.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ModelProvider;
import com.sellenia.routing.MeasurementModelFactory;
import com.sellenia.routing.LocationResolver;
import com.sellenia.routing.EstimateSource;
import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

import java.awt.geom.Area;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GeometryAreaConverter extends AbstractPositioningModel {

	DiscreteTopologyLike positioningModel;
	LocationResolver ownerModel;
	MeasurementModelFactory railModel;
	ModelProvider railSlots;
	EstimateSource zoneSlots;
	static Logger log = Logger.getLogger("com.sellenia.visualization");
	static int sampleLimit = 10000;
	/**
	 * The square root of Integer.MAX_VALUE truncated to 46340; two ints up to this multiply to at
	 * most 2147395600, which still fits in an int.
	 */
	static int sqrtLimit = (int) Math.sqrt((double) Integer.MAX_VALUE);

	@Override
	public void applyTopology(DiscreteTopology topology,
			DiscreteTopologyLike positioningModel, ModelService modelService) {
		super.applyTopology(topology, positioningModel, modelService);
		this.topology = topology;
		this.positioningModel = positioningModel;
		// Order matters: railSlots comes from ownerModel and zoneSlots from railModel, so both
		// must be assigned first.
		ownerModel = positioningModel.getSettings();
		railModel = positioningModel.getSnapshot();
		railSlots = ownerModel.getContext();
		zoneSlots = railModel.getParameters();
		positionHelper = new RouteIndex(positioningModel);
	}

	@Override
	public AreaProvider getResult() {
		return new RangeAreaVisualization(this);
	}

	public Area toAwtArea(com.sellenia.geometry.Area area) {
		Polygon outer = area.getOuterPolygon();
		Area awtArea = new Area(toAwtPolygon(outer));
		Polygon[] inner = area.getInnerPolygons();
		if (inner != null) {
			for (int i=0; i < inner.length; ++i) {
				awtArea.subtract(new Area(toAwtPolygon(inner[i])));
			}
		}
		return awtArea;
	}

	private java.awt.Polygon toAwtPolygon(Polygon polygon) {
		java.awt.Polygon awtPoly = new java.awt.Polygon();
		for (Iterator i = polygon.getPoints().iterator(); i.hasNext(); ) {
			Point point = (Point)i.next();
			// Math.round rounds halves up: 2.5 becomes 3 and -2.5 becomes -2.
			awtPoly.addPoint( (int)Math.round(point.getX()), (int)Math.round(point.getY()));
		}
		return awtPoly;
	}

}
