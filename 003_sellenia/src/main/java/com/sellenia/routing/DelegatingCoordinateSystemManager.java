/*
 * Wraps another CoordinateSystemManager and forwards most queries to it, but builds floor and map
 * points locally by copying coordinates. Only the altitude, workspace and coordinate-based map
 * point lookups tolerate a null delegate, returning NaN or null. The other forwarding methods call
 * the delegate directly. getPreferredMapPoint returns null regardless of input.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.Iterator;

public class DelegatingCoordinateSystemManager implements CoordinateSystemManager {
	private CoordinateSystemManager delegate;

	public DelegatingCoordinateSystemManager(CoordinateSystemManager delegate) {
		this.delegate = delegate;
	}

	@Override
	public CoordinateSystemManager getOriginalMgr() {
		return delegate;
	}

	@Override
	public double getDistance(FloorPoint fp1, FloorPoint fp2) {
		return delegate.getDistance(fp1, fp2);
	}

	@Override
	public Iterator getFloorEdges(FloorPoint fp1, FloorPoint fp2, CoordinateSystemWorkspace workspace) {
		return delegate.getFloorEdges(fp1, fp2, workspace);
	}

	@Override
	public FloorPoint getFloorPoint(MapPoint mapPoint, double z) {
		// The map id is used as the floor id, and coordinates are narrowed to float, so values
		// beyond float precision are rounded.
		return new FloorPoint((float) mapPoint.getX(), (float) mapPoint.getY(), (float) z, mapPoint.getMapId());
	}

	/**
	 * z is ignored; the map point is copied unchanged into the output argument, which stays
	 * untouched when the input is null and false is returned.
	 */
	@Override
	public boolean toFloorPoint(MapPoint mapPoint, double z, MapPoint floorPoint) {
		if (mapPoint != null) {
			floorPoint.copy(mapPoint);
			return true;
		}
		return false;
	}

	@Override
	public FloorPoint getFloorPoint(long floorId, double x, double y, double z) {
		return new FloorPoint((float) x, (float) y, (float) z, floorId);
	}

	@Override
	public MapPoint getMapPoint(long deviceId, FloorPoint fp) {
		// deviceId and z play no part; the result has the floor id as its map id and only x and y.
		return new MapPoint(fp.getFloorId(), fp.getX(), fp.getY());
	}

	@Override
	public MapPoint getMapPoint(long deviceId, long floorId, double x, double y, double z) {
		return new MapPoint(floorId, x, y);
	}

	@Override
	public long floorAbove(long floorId) {
		return delegate.floorAbove(floorId);
	}

	@Override
	public long floorBelow(long floorId) {
		return delegate.floorBelow(floorId);
	}

	@Override
	public double getFloorAttenuation(long floorId) {
		return delegate.getFloorAttenuation(floorId);
	}

	@Override
	public double getFloorThickness(long floorId) {
		return delegate.getFloorThickness(floorId);
	}

	@Override
	public MapPoint getMapPoint(FloorPoint fp) {
		return delegate.getMapPoint(fp);
	}

	@Override
	public MapPoint getPreferredMapPoint(FloorPoint fp, long deviceId) {
		return null;
	}

	@Override
	public double getFloorAltitude(long floorId) {
		// This and the next three methods fall back to NaN or null when no delegate was given.
		return delegate != null ? delegate.getFloorAltitude(floorId) : Double.NaN;
	}

	@Override
	public double getFloorPointAltitude(FloorPoint fp) {
		return delegate != null ? delegate.getFloorPointAltitude(fp) : Double.NaN;
	}

	@Override
	public MapPoint getMapPoint(double x, double y, double z, long deviceId) {
		return delegate != null ? delegate.getMapPoint(x, y, z, deviceId) : null;

	}

	@Override
	public CoordinateSystemWorkspace createWorkspace() {
		return delegate != null ? delegate.createWorkspace() : null;
	}


	@Override
	public Floor getFloorById(long floorId) {
		return delegate.getFloorById(floorId);
	}

	@Override
	public long getFirstMapId(long floorId) {
		return delegate.getFirstMapId(floorId);
	}
}
