/*
 * Maps points between per-map coordinates and floor coordinates by handing each floor to the
 * positioning session that owns it, and links the floors of each building vertically. load must
 * run first. It registers sessions, records which session serves each floor and builds a 3D box
 * for each floor from its projected map corners. It also sorts all floors and records each floor's
 * sorted index and its same-building neighbours above and below. Conversions resolve a floor's
 * session through floorToSystem and then systemsById. getFloorEdges cuts a 3D segment into
 * per-floor pieces by intersecting it with the box of every floor between its endpoints. After
 * setEnabled(false), conversions return null and distances NaN.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class FloorCoordinateSystemManager implements ProjectionManager
{
	/**
	 * Floor id to the map id of the session serving it; the first session to list a floor keeps
	 * it, and the map is made read-only at the end of session registration.
	 */
	Map floorToSystem = new HashMap();
	/**
	 * Positioning sessions keyed by their map id, as looked up through the values of
	 * floorToSystem.
	 */
	Map systemsById = new HashMap();
	private UniqueObjectLookupTable floorTable;
	private UniqueObjectLookupTable mapTable;
	private boolean disabled = false;
	private static final LinkedList NO_EDGES = new LinkedList();
	/**
	 * Per-floor 3D box, keyed by floor id, used by getFloorEdges; assigned as a read-only map only
	 * when load finishes.
	 */
	private Map floorPointsById;

	/**
	 * All floors from the lookup table in their natural sort order; the indexes stored in
	 * buildingFloorIndex and indexToFloor point into this array.
	 */
	Floor[] sortedFloors;

	/**
	 * Building id to a map from floor id to that floor's index in sortedFloors; the index is
	 * global across buildings, not counted from zero per building.
	 */
	HashMap buildingFloorIndex = new HashMap();

	protected static Logger LOG = Logger.getLogger("com.sellenia.possys");

	/**
	 * Floor id to the floor just below it in sortedFloors, present only when both floors belong to
	 * the same building; aboveFloor is the same for the floor above.
	 */
	HashMap belowFloor = new HashMap();

	HashMap aboveFloor = new HashMap();

	HashMap floorBuilding = new HashMap();

	/**
	 * Index in sortedFloors to floor id, the inverse of the inner maps of buildingFloorIndex.
	 */
	HashMap indexToFloor = new HashMap();

	TreeSet buildingIds = new TreeSet();

	private UniqueObjectLookupTable floorLookup;

	private HashMap mapIdsByFloor;

	/**
	 * Steps depend on order: sessions and floorToSystem must be in place before the floor boxes
	 * are built, because computeFloorGeometry projects through getFloorPoint. floorTable and
	 * mapTable are assigned first for the same reason. The index maps are cleared, but
	 * floorToSystem, the neighbour maps and floorBuilding are not.
	 */
	@Override
	public void load(LinkedList positioning, UniqueObjectLookupTable floors,
			UniqueObjectLookupTable map, UniqueObjectLookupTable lookup, HashMap idbr) {

		Map floorPointsById = new HashMap();
		buildingFloorIndex.clear();
		indexToFloor.clear();
		this.floorTable = floors;
		this.mapTable = map;
		this.mapIdsByFloor = idbr;

		for (Iterator i = positioning.iterator(); i.hasNext();)
		{
			// add the coordinate system instances to the lookup table
			PositioningSession positioningSession  = (PositioningSession) i.next();
			// Registering the session before reading its keys lets later lookups by map id find
			// it.
			this.systemsById.put(positioningSession.getMapId(), positioningSession);

			positioningSession.clear();


			for (Iterator j = positioningSession.getKeys().iterator(); j.hasNext();)
			{
				Long floorId = (Long) j.next();
				// A floor claimed by two sessions stays with the first one; the duplicate only
				// produces a warning when debug logging is on.
				if (this.floorToSystem.get(floorId) == null)
					this.floorToSystem.put(floorId, positioningSession.getMapId());
				else if (LOG.isDebugEnabled())
					LOG.warn("Internal error @ DefaultCoordinateSystemManager.initialize : Floor " + floorId + " is " + "associated to more than one coordinate system");
			}
		}

		this.floorLookup = lookup;
		// Wrapping freezes both maps; a second call to load would fail when it tries to put into
		// them.
		this.floorToSystem = java.util.Collections.unmodifiableMap(this.floorToSystem);
		this.systemsById = Collections.unmodifiableMap(this.systemsById);



		// The keys here are map ids, and floors is indexed by the same map id to find the floor
		// that each map lies on.
		for (Iterator j = map.getKeys().iterator(); j.hasNext();)
		{
			Long key = (Long) j.next();
			Floor floor2 = (Floor)floors.getObject(key);
			// One box per map, stored under the map's floor id, so a later map on the same floor
			// replaces the earlier box.
			BoxCell b = computeFloorGeometry((com.sellenia.modelservice.Map)map.getObject(key.longValue()));
			floorPointsById.put(floor2.getFloorId(),b);
		}




		ArrayList floors2 = new ArrayList();

		// Each floor in the lookup table also records its building, and the TreeSet keeps building
		// ids unique and ordered.
		for (Iterator i = lookup.getKeys().iterator(); i.hasNext();)
		{
			Long k2 = (Long) i.next();
			Floor floor2 = (Floor)lookup.getObject(k2);
			floors2.add(floors2.size(),floor2);
			this.floorBuilding.put(floor2.getFloorId(),floor2.getBuildingId());
			this.buildingIds.add(floor2.getBuildingId());
		}

		// sort the floors
		this.sortedFloors = new Floor[floors2.size()];
		floors2.toArray(this.sortedFloors);
		// Uses Floor's own ordering; neighbours below are taken as the previous array element and
		// neighbours above as the next, so that ordering decides what counts as above.
		Arrays.sort(this.sortedFloors);



		// iterate and fill
		long buildingId = -1;
		// Builds both index maps; the index i stored for a floor is its position in sortedFloors.
		for (int i = 0; i < sortedFloors.length; i++) {

			if ((buildingId < 0) || (buildingId != sortedFloors[i].getBuildingId())) {
				buildingId = sortedFloors[i].getBuildingId();
			}

			floors2.add(sortedFloors[i]);

			HashMap ht = (HashMap)this.buildingFloorIndex.get(buildingId);
			if (ht == null) {
				ht = new HashMap();
				this.buildingFloorIndex.put(buildingId,ht);
			}
			// Example: with sorted floors A and B in building 1 and C in building 2, building 1
			// maps A to 0 and B to 1, and building 2 maps C to 2.
			ht.put(sortedFloors[i].getFloorId(),i);
			this.indexToFloor.put(i, sortedFloors[i].getFloorId());
		}


		// Links each floor to its array neighbours only when they share its building. Continuing
		// the example, A gets B above, B gets A below, and C gets no links because B is in another
		// building.
		for (int i = 0; i < sortedFloors.length; i++) {

			long fa = (Long)this.indexToFloor.get(i);
			long bid = (Long)this.floorBuilding.get(fa);

			// this may be an interior floor
			if (0 < i && i < sortedFloors.length - 1) {
				long fab = (Long)this.indexToFloor.get(i - 1);
				long faa = (Long)this.indexToFloor.get(i + 1);

				long bb = (Long)this.floorBuilding.get(fab);
				long ba = (Long)this.floorBuilding.get(faa);

				if (bb == bid) {
					belowFloor.put(fa, fab);
				}
				if (ba == bid) {
					aboveFloor.put(fa, faa);
				}

			} else if (sortedFloors.length > 1) {

				if (i == 0) {
					long fab =  (Long)this.indexToFloor.get(i + 1);

					// belongs to same building?
					if (((Long)this.floorBuilding.get(fab)) == bid) {
						aboveFloor.put(fa, fab);
					}

				} else if (i == sortedFloors.length - 1) {

					long faa = (Long)this.indexToFloor.get(i - 1);
					long ba = (Long)this.floorBuilding.get(faa);
					if (ba == bid) {
						belowFloor.put(fa, faa);
					}
				}
			}
		}

		// Publishing the box map last means getFloorEdges sees no boxes until load has finished
		// building them.
		this.floorPointsById = Collections.unmodifiableMap(floorPointsById);



	}



	@Override
	public CoordinateSystemManager getOriginalMgr() {
		return this;
	}

	/**
	 * Returns -1 when there is no same-building floor above, which includes floors that were not
	 * loaded; floorBelow does the same for the floor below.
	 */
	@Override
	public long floorAbove(long floorId) {
		Long x = (Long)aboveFloor.get(floorId);
		if (x != null) {
			return x.longValue();
		} else {
			return -1;
		}

	}

	@Override
	public long floorBelow(long floorId) {
		Long x = (Long)belowFloor.get(floorId);
		if (x != null) {
			return x.longValue();
		} else {
			return -1;
		}

	}

	/**
	 * Projects the four map corners at height 0 into floor coordinates and takes their
	 * axis-aligned bounds, so a rotated map still gets a box covering every corner.
	 */
	private BoxCell computeFloorGeometry(com.sellenia.modelservice.Map map) {

		long mapId = map.getId();
		FloorPoint a = getFloorPoint(new MapPoint(mapId,0,0),0);
		FloorPoint b = getFloorPoint(new MapPoint(mapId,map.getWidth(),map.getHeight()),0);
		FloorPoint c = getFloorPoint(new MapPoint(mapId,0,map.getHeight()),0);
		FloorPoint d = getFloorPoint(new MapPoint(mapId,map.getWidth(),0),0);

		// Example: if the corners project to x values 2, 8, 3 and 7, the box spans x from 2 to 8.
		double xmin = Math.min(Math.min(a.getX(), b.getX()),Math.min(c.getX(), d.getX()));
		double xmax = Math.max(Math.max(a.getX(), b.getX()),Math.max(c.getX(), d.getX()));
		double ymin = Math.min(Math.min(a.getY(), b.getY()),Math.min(c.getY(), d.getY()));
		double ymax = Math.max(Math.max(a.getY(), b.getY()),Math.max(c.getY(), d.getY()));

		Extent y = new Extent(xmin, xmax, ymin, ymax, true);

		// floorTable is keyed by map id, so the map's own id finds the floor it lies on.
		Floor f = (Floor)this.floorTable.getObject(map.getId());
		double height = f.getFloorHeight();
		if (Double.isNaN(height)) {
			// An unknown height takes the building model's default floor height, 2.5 m.
			height = 2.5;
		}
		// The vertical extent runs from the floor's altitude up by its height; for example,
		// altitude 10 with an unknown height spans 10 to 12.5.
		Extent z = new Extent(y.getMinY(),y.getMaxY(), f.getAltitude(), f.getAltitude() + height, false);

		return new BoxCell(y,z);
	}


	@Override
	public void setEnabled(boolean f)
	{
		this.disabled = !f;
	}


	@Override
	public FloorPoint getFloorPoint(MapPoint point, double height)
	{
		return getFloorPoint(point.getMapId(), point.getX(), point.getY(), height);
	}


	/**
	 * On success, writes the floor id into the output point's map id field along with the
	 * projected x and y, and returns true. On a null projection, it leaves the point unchanged and
	 * returns false.
	 */
	@Override
	public boolean toFloorPoint(MapPoint mapPoint, double height, MapPoint point) {
		FloorPoint fp = getFloorPoint(mapPoint,height);

		if (fp != null) {
			point.setMapId(fp.getFloorId());
			point.setX(fp.getX());
			point.setY(fp.getY());
			return true;
		}
		return false;

	}


	@Override
	public FloorPoint getFloorPoint(long mapId, double x, double y, double height)
	{
		// The height argument is not used in the projection; only the map id, x and y reach the
		// session.
		if (this.disabled)
			return null;

		Floor floor = (Floor)this.floorTable.getObject(mapId);
		if (floor == null)
		{
			if (LOG.isDebugEnabled())
				LOG.warn("Internal error @ DefaultCoordinateSystemManager.getFloorPoint(MapPoint) : floor = null");
			return null;
		}

		return floorPointFromSystem(coordSystemIdOf(floor.getFloorId()), mapId, x, y);
	}


	@Override
	public MapPoint getMapPoint(long mapId, long floorId, double x, double y, double height)
	{
		if (this.disabled)
			return null;

		return mapPointFromSystem(coordSystemIdOf(floorId), mapId, x, y);
	}


	@Override
	public MapPoint getMapPoint(long mapId, FloorPoint fp)
	{
		return getMapPoint(mapId, fp.getFloorId(), fp.getX(), fp.getY(), fp.getHeight());
	}


	/**
	 * Uses the first map listed for the floor in mapIdsByFloor; returns null when the floor has no
	 * listed maps.
	 */
	@Override
	public MapPoint getMapPoint(double x, double y, double height, long floorId)
	{
		LinkedList list = (LinkedList)this.mapIdsByFloor.get(floorId);
		if ((list != null) && (list.size() > 0))
			return getMapPoint(((Long)list.getFirst()).longValue(),
					floorId, x, y, height);
		return null;
	}

	@Override
	public MapPoint getMapPoint(FloorPoint fp)
	{
		LinkedList list = (LinkedList)this.mapIdsByFloor.get(fp.getFloorId());
		if ((list != null) && (list.size() > 0))
			return getMapPoint(((Long)list.getFirst()).longValue(),
					fp.getFloorId(), fp.getX(), fp.getY(), fp.getHeight());
		return null;
	}


	/**
	 * Prefers the requested map if it is among the floor's maps; otherwise falls back to the first
	 * listed map, and returns null if none are listed.
	 */
	@Override
	public MapPoint getPreferredMapPoint(FloorPoint fp, long mapId)
	{
		LinkedList list = (LinkedList)this.mapIdsByFloor.get(fp.getFloorId());
		if ((list != null) && (list.size() > 0))
		{
			Long first = (Long)list.getFirst();
			for (Iterator i = list.iterator(); i.hasNext();)
			{
				Long m = (Long)i.next();
				if (m.longValue() == mapId)
					return getMapPoint(mapId,
							fp.getFloorId(), fp.getX(), fp.getY(), fp.getHeight());
			}
			return getMapPoint(first.longValue(),
					fp.getFloorId(), fp.getX(), fp.getY(), fp.getHeight());
		}
		return null;
	}


	/**
	 * Returns null when the floor has no session (-1) or the id matches no registered session;
	 * otherwise the session converts floor coordinates to the given map.
	 */
	private MapPoint mapPointFromSystem(short coordSysId, long mapId, double x, double y)
	{
		if (coordSysId == -1)
		{
			if (LOG.isDebugEnabled())
				LOG.warn("undefined coord system @ DefaultCoordinateSystemManager.getMapPoint(short,long,FloorPoint");
			return null;
		}

		PositioningSession positioningSession = (PositioningSession)this.systemsById.get(coordSysId);
		if (positioningSession == null)
		{
			if (LOG.isDebugEnabled())
				LOG.warn("Internal error @ DefaultCoordinateSystemManager.getMapPoint(short,long,FloorPoint) : coordSysId unknown");
			return null;
		}

		return positioningSession.locateMapPoint(this.mapTable, this.floorTable, mapId, x, y);
	}

	private FloorPoint floorPointFromSystem(short coordSysId, long planId, double x, double y)
	{
		if (coordSysId == -1)
		{
			if (LOG.isDebugEnabled())
				LOG.warn("Undefined coordinate system! @ getFloorPoint(short,long,double,double)");
			return null;
		}

		PositioningSession positioningSession = (PositioningSession)this.systemsById.get(coordSysId);
		if (positioningSession == null)
		{
			if (LOG.isDebugEnabled())
				LOG.warn("Internal error @ DefaultCoordinateSystemManager.getFloorPoint(short,MapPoint) : coordSysId unknown");
			return null;
		}

		return positioningSession.locateFloorPoint(this.mapTable, this.floorTable, planId, x, y);
	}

	/**
	 * Yields -1 when the floor has no session entry, which callers treat as undefined.
	 */
	private short coordSystemIdOf(long floorId)
	{
		return this.floorToSystem.get(floorId) == null ? -1 : ((Short)this.floorToSystem.get(floorId)).shortValue();
	}


	/**
	 * Returns NaN when disabled, when either floor has no session or when the sessions differ.
	 * Only points under one session are comparable. Example: (0,0) and (3,4) at equal altitude
	 * give 5.
	 */
	@Override
	public double getDistance(FloorPoint p1, FloorPoint p2)
	{
		if (this.disabled)
			return (0.0D / 0.0D);
		Short cs1 = (Short)this.floorToSystem.get(p1.getFloorId());
		Short cs2 = (Short)this.floorToSystem.get(p2.getFloorId());
		if ((cs1 == null) || (cs2 == null))
			return (0.0D / 0.0D);
		else if ((cs1.shortValue() == cs2.shortValue()) && (cs2.shortValue() != -1))
		{
			double dx = p1.getX() - p2.getX();
			double dy = p1.getY() - p2.getY();
			// Vertical separation uses floor altitude plus each point's height, so points on
			// different floors of one session are measured in 3D.
			double dz = getFloorPointAltitude(p1) - getFloorPointAltitude(p2);
			return Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		else
			return (0.0D / 0.0D);
	}


	@Override
	public double getFloorPointAltitude(FloorPoint point)
	{
		return getFloorAltitude(point.getFloorId()) + point.getHeight();
	}


	@Override
	public double getFloorAltitude(long floorId)
	{
		Floor floor = (Floor)this.floorLookup.getObject(floorId);
		if (floor == null)
			return 0.0D;
		return floor.getAltitude();
	}


	/**
	 * Returns the pieces of the 3D segment from p1 to p2 that fall inside each floor's box,
	 * walking floors from p1's toward p2's. Heights become absolute by adding floor altitude.
	 */
	@Override
	public Iterator getFloorEdges(FloorPoint p1, FloorPoint p2, CoordinateSystemWorkspace w) {

		// Only workspaces made by createWorkspace carry the config that solveBoundary needs.
		if (!(w instanceof ConfigHolder))
			return Collections.EMPTY_LIST.iterator();

		ConfigHolder p = (ConfigHolder)w;

		double x1 = p1.getX();
		double y1 = p1.getY();
		double z1 = p1.getHeight() + this.getFloorAltitude(p1.getFloorId());

		double x2 = p2.getX();
		double y2 = p2.getY();
		double z2 = p2.getHeight()  + this.getFloorAltitude(p2.getFloorId());

		// Edges are only produced between floors under one session.
		if ((this.floorToSystem.get(p1.getFloorId()) == null) || (this.floorToSystem.get(p2.getFloorId()) == null)) {
			return NO_EDGES.iterator();
		} else if (((Short)this.floorToSystem.get(p1.getFloorId())).shortValue() != ((Short)this.floorToSystem.get(p2.getFloorId())).shortValue()) {
			return NO_EDGES.iterator();
		}

		// Fast path: a segment wholly inside its single floor's box is returned as one edge.
		if (p1.getFloorId() == p2.getFloorId()) {
			BoxCell b = (BoxCell)this.floorPointsById.get(p1.getFloorId());
			if (b.contains(x1,y1,z1) && b.contains(x2,y2,z2)) {
				LinkedList s = new LinkedList();
				s.add(new FloorEdge(p1.getFloorId(), x1, y1, z1, x2,y2, z2));
				return s.iterator();
			}
		}


		// Floors of different buildings are never linked, so a cross-building segment yields no
		// edges.
		long buildingId = (Long)this.floorBuilding.get(p1.getFloorId());
		if (buildingId != (Long)this.floorBuilding.get(p2.getFloorId())) {

			if (LOG.isDebugEnabled()) {
				LOG.warn("Fatal internal error @ DefaultCoordinateSystemManager.getFloorEdges(FloorPoint,FloorPoint)");
			}
			return NO_EDGES.iterator();
		}

		HashMap ht = (HashMap)this.buildingFloorIndex.get(buildingId);
		if (ht == null) {
			if (LOG.isDebugEnabled()) {
				LOG.warn("Fatal internal error @ DefaultCoordinateSystemManager.getFloorEdges(FloorPoint,FloorPoint)");
			}
			return NO_EDGES.iterator();
		}

		// These are global sortedFloors indexes, so the range between them covers the floors of
		// this building that sort between the two endpoints.
		int fi1 = (Integer)ht.get(p1.getFloorId());
		int fi2 = (Integer)ht.get(p2.getFloorId());

		LinkedList system = new LinkedList();

		// Example: fi1 = 5 and fi2 = 3 visits 5, 4, 3; fi1 = 3 and fi2 = 5 visits 3, 4, 5. Both
		// endpoint floors are included.
		if (fi2 < fi1) {
			for (int i = fi1; i >= fi2; i--) {
				system.add(i);
			}
		} else {
			for (int i = fi1; i <= fi2; i++) {
				system.add(i);
			}
		}

		LinkedList l = new LinkedList();
		for (Iterator i = system.iterator(); i.hasNext();) {

			int fi = ((Integer)i.next()).intValue();

			BoxCell b = (BoxCell)this.floorPointsById.get(this.sortedFloors[fi].getFloorId());

			// Each row of the result is an x, y, z boundary crossing point; the row count selects
			// the case below.
			double[][] is = b.solveBoundary(x1,y1,z1,x2,y2,z2, p.defaultConfig);

			// Two crossings mean the segment passes through this floor's box; the edge joins the
			// crossings.
			if (is.length == 2) {
				l.add(new FloorEdge(this.sortedFloors[fi].getFloorId(),(float)is[0][0],(float)is[0][1],(float)is[0][2],(float)is[1][0], (float)is[1][1], (float)is[1][2]));


			} else if (is.length == 1) {

				// One crossing means an endpoint lies inside the box; the edge runs from the
				// crossing to that endpoint.
				boolean u = b.contains(x1,y1,z1);
				boolean v = b.contains(x2,y2,z2);

				if (u) {
					if (v) {
						// If both endpoints are inside, squared distances pick the endpoint
						// farther from the crossing; d1 > d2 means p1 is farther.
						double d1 = Math.pow(x1 - is[0][0],2) + Math.pow(y1 - is[0][1],2)+ Math.pow(z1 - is[0][2],2);
						double d2 = Math.pow(x2 - is[0][0],2) + Math.pow(y2 - is[0][1],2)+ Math.pow(z2 - is[0][2],2);

						if (d1 > d2) {
							l.add(new FloorEdge(this.sortedFloors[fi].getFloorId(),(float)is[0][0],(float)is[0][1],(float)is[0][2],x1, y1, z1));
						} else {
							l.add(new FloorEdge(this.sortedFloors[fi].getFloorId(),(float)is[0][0],(float)is[0][1],(float)is[0][2],x2, y2, z2));
						}
					} else {
						l.add(new FloorEdge(this.sortedFloors[fi].getFloorId(),(float)is[0][0],(float)is[0][1],(float)is[0][2],x1, y1, z1));
					}
					// v is contained in Box
				} else if (v) {
					l.add(new FloorEdge(this.sortedFloors[fi].getFloorId(),(float)is[0][0],(float)is[0][1],(float)is[0][2],x2, y2, z2));
				}
			}
		}

		// Floors with no crossing contribute nothing, so the list can be empty.
		return l.iterator();
	}


	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("CoordinateSystemManager has " + this.systemsById.size() + " coordinate systems");
		for (Iterator i = this.systemsById.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry e = (Map.Entry)i.next();
			buf.append((PositioningSession)e.getValue());
		}
		return buf.toString();
	}

	/**
	 * Returns 0.0 for unknown floors; getFloorThickness does the same.
	 */
	@Override
	public double getFloorAttenuation(long floorId)
	{
		Floor f = (Floor)this.floorLookup.getObject(floorId);
		if (f != null) {
			return f.getFloorAttenuation();
		}
		return 0.0;
	}

	@Override
	public double getFloorThickness(long floorId)
	{
		Floor f = (Floor)this.floorLookup.getObject(floorId);
		if (f != null) {
			return f.getFloorThickness();
		}
		return 0.0;
	}

	@Override
	public CoordinateSystemWorkspace createWorkspace() {
		return new ConfigHolder();
	}

	@Override
	public Floor getFloorById(long floorId)
	{
		return this.floorLookup == null ? null : (Floor)this.floorLookup.getObject(floorId);
	}

	/**
	 * Scans maps in the table's key order and returns the first map whose floor matches.
	 */
	@Override
	public long getFirstMapId(long floorId)
	{
		if (this.mapTable != null) {
			for (Iterator i = this.mapTable.getKeys().iterator(); i.hasNext();)
			{
				Long mapId = (Long) i.next();
				Floor f = (Floor)this.floorTable.getObject(mapId);
				if (f != null && f.getFloorId() == floorId) {
					return mapId;
				}
			}
		}
		// Thrown when no map lies on the floor, or when load has not yet set mapTable.
		throw new IllegalStateException("No map on floor " + floorId);
	}

}
