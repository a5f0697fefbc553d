/*
 * Implements CoordinateSystemManager as a flat model in which each floor id also serves as its map
 * id, so conversions between MapPoint and FloorPoint carry x and y across unchanged and drop or
 * pass through the height. Distances come from FloorPoint and a route between two points is one
 * straight edge. Floor altitude, thickness and attenuation return 0, neighbouring-floor lookups
 * return -1, and several map-point lookups return null. No state is kept between calls.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.Iterator;
import java.util.LinkedList;

public class DefaultCoordinateSystemManager implements CoordinateSystemManager {

	/**
	 * -1 is returned for every floor id, meaning no floor above is known.
	 */
	public long floorAbove(long floorId) {
		return -1;
	}
	
	public long floorBelow(long floorId) {
		return -1;
	}
	
	public CoordinateSystemWorkspace createWorkspace() {
		return null;
	}

	public CoordinateSystemManager getOriginalMgr() {
		return this;
	}

	/**
	 * Returns NaN instead of throwing when either point is null.
	 */
	public double getDistance(FloorPoint one, FloorPoint two) {
		if (one == null || two == null)
			return Double.NaN;
		return one.distance(two);
	}

	/**
	 * Builds exactly one edge on the start point's floor, from the start to the end coordinates;
	 * the end's floor id and the workspace are not read, and a null start or end throws
	 * NullPointerException.
	 */
	public Iterator getFloorEdges(FloorPoint start, FloorPoint end, CoordinateSystemWorkspace workspace) {
		LinkedList list = new LinkedList();
		list.add(new FloorEdge(start.getFloorId(),start.getX(),start.getY(),start.getHeight(),end.getX(),end.getY(),end.getHeight()));
		return list.iterator();
	}

	public FloorPoint getFloorPoint(MapPoint mapPoint, double height) {
		return new FloorPoint(mapPoint.getX(),mapPoint.getY(),height,mapPoint.getMapId());
	}
	
	/**
	 * Copies mapPoint into result unchanged and ignores height; result must be non-null whenever
	 * mapPoint is. A null mapPoint returns false and leaves result untouched.
	 */
	public boolean toFloorPoint(MapPoint mapPoint, double height, MapPoint result) {
		if (mapPoint != null) {
			result.copy(mapPoint);
			return true;
		}
		else {
			return false;
		}
	}

	public FloorPoint getFloorPoint(long mapId, double x, double y, double height) {
		return new FloorPoint(x,y,height,mapId);
	}

	/**
	 * proposedMapId is ignored; the map id is taken from the floor id, consistent with
	 * getFirstMapId.
	 */
	public MapPoint getMapPoint(long proposedMapId, FloorPoint floorPoint) {
		return new MapPoint(floorPoint.getFloorId(),floorPoint.getX(),floorPoint.getY());
	}

	/**
	 * mapId and height are ignored; only floorId, x and y reach the MapPoint.
	 */
	public MapPoint getMapPoint(long mapId, long floorId, double x, double y, double height) {
		return new MapPoint(floorId,x,y);
	}

	public MapPoint getMapPoint(double x, double y, double height, long floorId) {
		return null;
	}

	public double getFloorAltitude(long floorId) {
		return 0;
	}

	public double getFloorAttenuation(long floorId) {
		return 0;
	}

	public double getFloorPointAltitude(FloorPoint point) {
		return 0;
	}

	public double getFloorThickness(long floorId) {
		return 0;
	}

	public MapPoint getMapPoint(FloorPoint point) {
		return null;
	}

	public MapPoint getPreferredMapPoint(FloorPoint point, long currentMapId) {
		return null;
	}
	

	/**
	 * Every floor is a flat floor at altitude 0 in one building (id 0).
	 */
	public Floor getFloorById(long floorId) {
		return new Floor(floorId, 0L, 0, 0);
	}

	/**
	 * The floor id doubles as the map id.
	 */
	public long getFirstMapId(long floorId) {
		return floorId;
	}

}
