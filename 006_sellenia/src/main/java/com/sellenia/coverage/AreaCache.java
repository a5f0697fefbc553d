/*
 * Caches AWT geometry for slots and regions. It maps slot ids to map ids, builds slot and region
 * Areas per time key, and builds slot bounding boxes. setup clears the caches and then installs
 * the coordinate system, map id lookup and positioning model. With a coordinate system, polygon
 * points are projected for the given time and truncated to int pixels. Without one, the raw points
 * go to AreaFactory.
 */
package com.sellenia.coverage;

import com.sellenia.routing.LongLookupTable;
import com.sellenia.routing.NodeStore;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.RailLocation2;
import com.sellenia.routing.SlotInfo;
import com.sellenia.routing.ZoneLocation;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.awt.geom.Area;
import java.util.HashMap;

public class AreaCache {

	HashMap slotAreas = new HashMap();
	private CoordinateSystemManager coordinateSystem = null;
	HashMap regionAreas = new HashMap();
	HashMap slotBounds = new HashMap();
	private LongLookupTable essMapIdLookup;
	DiscreteTopologyLike positioningModel;
	private HashMap slotIds = new HashMap();

	public void setup(CoordinateSystemManager coordinateSystem,
			LongLookupTable essMapIdLookup, DiscreteTopologyLike positioningModel) {
		reset();
		this.coordinateSystem = coordinateSystem;
		this.essMapIdLookup = essMapIdLookup;
		this.positioningModel = positioningModel;
	}

	public CoordinateSystemManager getCoordinateSystem() {
		return coordinateSystem;
	}

	/**
	 * A rail location takes priority: the map id comes from the timestamp of the node at its track
	 * index. Otherwise the zone id is looked up. A slot with neither returns -1, and that result
	 * is not cached.
	 */
	public long getSlotMapId(Slot slot) {
		Long mapIdL = (Long) slotIds.get (slot.getID());
		if (null != mapIdL) return mapIdL;
		RailLocation2 rl = slot.getRailLocation();
		if (null != rl) {
			NodeStore point = positioningModel.getAt(rl.trackIndex);

			long mapId = essMapIdLookup.getSlot(point.getTimestamp());
			slotIds.put (slot.getID(), new Long(mapId));
			return mapId;
		}
		ZoneLocation zl = slot.getZoneLocation();
		if (null == zl) {
			return -1;
		}
		SlotInfo zone = positioningModel.getZone(zl.mapId);
		long mapId = essMapIdLookup.getLink(zone.getId());
		slotIds.put (slot.getID(), new Long(mapId));
		return mapId;
	}

	/**
	 * Cached per context id and then per time, so regions that share a context id share the cached
	 * areas. A null area is stored but is rebuilt on the next call.
	 */
	public Area getRegionArea(MapPolygonRegion region, long time) {
		if (region == null) {
			return null;
		}
		HashMap slotArea = (HashMap) regionAreas.get(region.getContextId());
		if (slotArea != null) {
			Area area = (Area) slotArea.get(new Long(time));
			if (area == null) {
				area = createRegionArea(region, time);
				slotArea.put(new Long(time), area);
			}
			return area;
		} else {
			slotArea = new HashMap();
			regionAreas.put(region.getContextId(), slotArea);
			Area area = createRegionArea(region, time);
			slotArea.put(new Long(time), area);
			return area;
		}
	}

	/**
	 * With a coordinate system, time acts as a map id. A slot on map 4 gets its area for time 4
	 * but null for time 5 or when its map id is negative. Without a coordinate system there is no
	 * such filter.
	 */
	public Area getSlotArea(Slot slot, long time) {
		if (coordinateSystem != null) {
			long mapId = getSlotMapId(slot);
			if (mapId < 0) {
				return null;
			}
			if (mapId != time) {
				return null;
			}
		}
		HashMap slotArea = (HashMap) slotAreas.get(slot.getID());
		if (slotArea != null) {
			Area area = (Area) slotArea.get(new Long(time));
			if (area == null) {
				area = createSlotArea(slot, time);
				slotArea.put(new Long(time), area);
			}
			return area;
		} else {
			slotArea = new HashMap();
			slotAreas.put(slot.getID(), slotArea);
			Area area = createSlotArea(slot, time);
			slotArea.put(new Long(time), area);
			return area;
		}
	}

	/**
	 * Cached per slot id only, so the bounds first built for any time are returned for every later
	 * time. Projected points that come back null are skipped.
	 */
	public SlotBounds getSlotBounds(Slot slot, long time) {
		SlotBounds bounds;
		bounds = (SlotBounds) slotBounds.get(slot.getID());
		if (bounds != null) {
			return bounds;
		}
		// initialize runs only when there is at least one point; an empty polygon keeps the bounds
		// as constructed.
		Point[] points = slot.getPolygon();
		bounds = new SlotBounds(this);
		if (points.length >= 1) {
			bounds.initialize();
		}
		for (int i = 0; i < points.length; i++) {
			MapPoint origin = slot.getMapPoint();
			if (coordinateSystem != null) {
				MapPoint point = coordinateSystem.getMapPoint( time, origin
						.getMapId(), (float) points[i].getX(), (float) points[i]
						                                                      .getY(), 0.0);
				if (point == null) continue;
				bounds.setMinX(Math.min(bounds.getMinX(), point.getX()));
				bounds.setMinY(Math.min(bounds.getMinY(), point.getY()));
				bounds.setMaxX(Math.max(bounds.getMaxX(), point.getX()));
				bounds.setMaxY(Math.max(bounds.getMaxY(), point.getY()));
			} else {
				bounds.setMinX(Math.min(bounds.getMinX(), points[i].getX()));
				bounds.setMinY(Math.min(bounds.getMinY(), points[i].getY()));
				bounds.setMaxX(Math.max(bounds.getMaxX(), points[i].getX()));
				bounds.setMaxY(Math.max(bounds.getMaxY(), points[i].getY()));
			}
		}
		slotBounds.put(slot.getID(), bounds);
		return bounds;
	}

	/**
	 * Uses the slot's own map id as the source map for each point. Points that fail to project are
	 * dropped, and coordinates are truncated, so 10.9 becomes 10.
	 */
	private Area createSlotArea(Slot slot, long time) {
		Point[] mapPoints = slot.getPolygon();
		if (mapPoints == null) {
			return null;
		}
		if (coordinateSystem == null) {
			return AreaFactory.fromPolygon(mapPoints);
		} else {
			java.awt.Polygon polygon = new java.awt.Polygon();
			for (int i = 0; i < mapPoints.length; i++) {
				MapPoint origin = slot.getMapPoint();
				MapPoint point = coordinateSystem.getMapPoint( time, origin
						.getMapId(), (float) mapPoints[i].getX(),
						(float) mapPoints[i].getY(), 0.0);
				if (point != null) {
					polygon.addPoint((int) point.getX(), (int) point.getY());
				}
			}
			return new Area(polygon);
		}
	}

	/**
	 * Same as createSlotArea, but the source map id comes from the region's polygon.
	 */
	private Area createRegionArea(MapPolygonRegion region, long time) {
		Point[] mapPoints = region.getMapPolygon().getPolygon();
		if (mapPoints == null) {
			return null;
		}
		if (coordinateSystem == null) {
			return AreaFactory.fromPolygon(mapPoints);
		} else {
			java.awt.Polygon polygon = new java.awt.Polygon();
			for (int i = 0; i < mapPoints.length; i++) {
				MapPoint point = coordinateSystem.getMapPoint( time, region
						.getMapPolygon().getMapId(),
						(float) mapPoints[i].getX(),
						(float) mapPoints[i].getY(), 0.0);
				if (point != null) {
					polygon.addPoint((int) point.getX(), (int) point.getY());
				}
			}
			return new Area(polygon);
		}
	}

	/**
	 * Also nulls the coordinate system, which setup sets again afterwards; the lookup table and
	 * positioning model are kept.
	 */
	public void reset() {
		slotAreas.clear();
		coordinateSystem = null;
		slotIds.clear();
		slotBounds.clear();
		regionAreas.clear();
		slotBounds.clear();
	}
}
