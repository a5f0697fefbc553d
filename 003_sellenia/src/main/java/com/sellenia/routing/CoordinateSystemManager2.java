/*
 * Converts positions between map coordinates and floor coordinates, and splits 3D segments into
 * per-floor pieces, for a set of floors, maps and buildings loaded in one call. load must run
 * before any query: it registers each PositioningSession by map id, gives each floor the first
 * session that lists it, builds an axis-aligned box per floor from its maps' projected corners,
 * and sorts the floors to record per-building indices and the neighbours above and below. The
 * conversion methods find a floor's session id in floorToCoordSystem and hand the work to that
 * session; getFloorEdges walks the sorted floor array between two indices and clips the segment
 * against each floor's box. While disabled, conversions return null and getDistance returns NaN.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.Map;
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
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CoordinateSystemManager2 implements CoordinateSystemManager, ProjectionManager {

    /**
     * Floor id (Long) to coordinate system id (Short), where the id is the map id of the
     * PositioningSession that claimed the floor.
     */
    HashMap floorToCoordSystem = new HashMap();
    /**
     * Coordinate system id (Short) to its PositioningSession.
     */
    HashMap coordSystems = new HashMap();
    private UniqueObjectLookupTable floorLookup;
    private UniqueObjectLookupTable mapLookup;
    private boolean disabled = false;
    private static final LinkedList EMPTY_EDGES = new LinkedList();
    /**
     * Floor id to the BoxCell that bounds that floor in floor coordinates and altitude.
     */
    private UniqueObjectLookupTable floorGeometries = new UniqueObjectLookupTable();
    /**
     * All floors of floorTable in sorted order; the positions in this array are the indices stored
     * in floorIndexByBuilding and indexToFloorId.
     */
    Floor floors[];
    /**
     * Building id to a map of floor id to that floor's position in the sorted floors array.
     */
    HashMap floorIndexByBuilding = new HashMap();
    protected static Logger log = Logger.getLogger("com.sellenia.possys");
    /**
     * Floor id to the id of the next floor down in the same building; top-to-bottom neighbours
     * come only from adjacent sorted entries.
     */
    HashMap floorBelowMap = new HashMap();
    HashMap floorAboveMap = new HashMap();
    HashMap floorToBuilding = new HashMap();
    /**
     * Position in the sorted floors array to floor id, the inverse of the per-building index maps.
     */
    HashMap indexToFloorId = new HashMap();
    TreeSet buildingIds = new TreeSet();
	private UniqueObjectLookupTable floorTable;
	/**
	 * Floor id to a LinkedList of Long map ids on that floor; the first element is the default
	 * target map for conversions to map points.
	 */
	private HashMap floorToCoordSystemIds;

    public CoordinateSystemManager2() {
    }

 	/**
 	 * getFloorEdges only works with workspaces of the type created here; any other workspace gives
 	 * an empty result.
 	 */
 	@Override
 	public CoordinateSystemWorkspace createWorkspace() {
 		return new DefaultEstimatorState(this);
 	}

    @Override
    public void load(LinkedList coordSysList,
                     UniqueObjectLookupTable _floorLookup,
                     UniqueObjectLookupTable _mapLookup,
                     UniqueObjectLookupTable floorTable,
                     HashMap _floorToCoordSystemIds) {

        // start clean
        floorGeometries.reset();
        // Every derived map is cleared so that reloading with fewer floors or systems leaves no
        // stale entries behind.
        floorIndexByBuilding.clear();
        indexToFloorId.clear();
        floorToCoordSystem.clear();
        coordSystems.clear();
        floorBelowMap.clear();
        floorAboveMap.clear();
        floorToBuilding.clear();
        buildingIds.clear();

        this.floorLookup = _floorLookup;
        this.mapLookup = _mapLookup;
        this.floorToCoordSystemIds = _floorToCoordSystemIds;

        // initialize coordinate systems
        PositioningSession coordSystem;
        for (Iterator iter = coordSysList.iterator(); iter.hasNext();) {
            coordSystem = (PositioningSession) iter.next();
            // Sessions are registered before floor geometry is built below, because
            // createFloorGeometry projects map corners through getFloorPoint, which needs these
            // sessions and floorToCoordSystem.
            coordSystems.put(Short.valueOf(coordSystem.getMapId()), coordSystem);

            coordSystem.clear();

            // map all floors associated with this coordinate system
            for (Iterator iter2 = coordSystem.getKeys().iterator(); iter2.hasNext();) {
                Long floorId = (Long) iter2.next();
                // The first session that lists a floor keeps it; later claims are only warned
                // about, and only while debug logging is on.
                if (floorToCoordSystem.get(floorId) == null) {
                    floorToCoordSystem.put(floorId, Short.valueOf(coordSystem.getMapId()));
                } else if (log.isDebugEnabled()) {
                    log.warn("Internal error @ DefaultCoordinateSystemManager.initialize : Floor " + floorId + " is associated to more than one coordinate system");
                }
            }
        }

        // initialize floor geometry list
        this.floorTable = floorTable;
        Floor floor;
        for (Iterator iter = _mapLookup.getKeys().iterator(); iter.hasNext();) {
            Long mapId = (Long) iter.next();
            // floorLookup and mapLookup are both keyed by map id, giving the floor a map lies on
            // and the map itself.
            floor = (Floor) _floorLookup.getObject(mapId);

            BoxCell boxCell = createFloorGeometry((Map) _mapLookup.getObject(mapId.longValue()));
            BoxCell bCell = (BoxCell) floorGeometries.getObject(floor.getFloorId());
            // Several maps on one floor yield one box per floor: the first box is stored and each
            // later box is merged into it.
            if (bCell == null) {
                floorGeometries.add(floor.getFloorId(), boxCell);
            } else {
                bCell.merge(boxCell);
            }
        }

        // build a sorted list of floors by building
        ArrayList floorList = new ArrayList();
        for (Iterator iter = floorTable.getKeys().iterator(); iter.hasNext();) {
            Long id = (Long) iter.next();
            Floor floor1 = (Floor) floorTable.getObject(id);
            floorList.add(floorList.size(), floor1);
            floorToBuilding.put(floor1.getFloorId(), floor1.getBuildingId());
            buildingIds.add(floor1.getBuildingId());
        }
        floors = new Floor[floorList.size()];
        floorList.toArray(floors);
        // Sorting uses Floor's natural ordering; the neighbour pass below treats adjacent array
        // entries as floors above and below only when they share a building.
        Arrays.sort(floors);

        long lastBuildingId = -1L;
        for (int i = 0; i < floors.length; i++) {

            // After this branch lastBuildingId always equals the current floor's building id, so
            // each floor is filed under its own building.
            if (lastBuildingId >= 0L && lastBuildingId == floors[i].getBuildingId()) {
                // same building - do nothing
            } else {
                lastBuildingId = floors[i].getBuildingId();
            }

            floorList.add(floors[i]);

            HashMap floorIndices = (HashMap) floorIndexByBuilding.get(lastBuildingId);
            if (floorIndices == null) {
                floorIndices = new HashMap();
                floorIndexByBuilding.put(lastBuildingId, floorIndices);
            }
            // The index is the global position in the sorted array, not a count within the
            // building; for sorted floors [A1, A2, B1] building A gets {A1:0, A2:1} and building B
            // gets {B1:2}.
            floorIndices.put(floors[i].getFloorId(), i);
            indexToFloorId.put(i, floors[i].getFloorId());
        }

        // record the neighbouring floors above and below each floor within the same building
        for (int i = 0; i < floors.length; i++) {
            long floorId = (Long) indexToFloorId.get(i);
            long buildingId = (Long) floorToBuilding.get(floorId);

            // Interior indices check both neighbours and leave the labelled block through break;
            // index 0 checks only above, the last index checks only below, and a single floor gets
            // no neighbours.
            on: {   // handle middle ranges of floor indices
                if (0 < i && i < floors.length - 1) {


                    long floorIdBelow = (Long) indexToFloorId.get(i - 1);
                    long floorIdAbove = (Long) indexToFloorId.get(i + 1);
                    long buildingIdBelow = (Long) floorToBuilding.get(floorIdBelow);
                    long buildingIdAbove = (Long) floorToBuilding.get(floorIdAbove);
                    // A neighbour from another building is ignored; with sorted floors [A1, A2,
                    // B1], A2 gets A1 below but no floor above, and B1 gets nothing below.
                    if (buildingIdBelow == buildingId) {
                        floorBelowMap.put(floorId, floorIdBelow);
                    }
                    if (buildingIdAbove == buildingId) {
                        floorAboveMap.put(floorId, floorIdAbove);
                    }
                    break on;
                }

                if (floors.length > 1) {

                    if (i == 0) {
                        long floorIdAbove = (Long) indexToFloorId.get(i + 1);
                        long buildingIdAbove = (Long) floorToBuilding.get(floorIdAbove);
                        if (buildingIdAbove == buildingId) {
                            floorAboveMap.put(floorId, floorIdAbove);
                        }
                    } else if (i == floors.length - 1) {
                        long floorIdBelow = (Long) indexToFloorId.get(i - 1);
                        long buildingIdBelow = (Long) floorToBuilding.get(floorIdBelow);
                        if (buildingIdBelow == buildingId) {
                            floorBelowMap.put(floorId, floorIdBelow);
                        }
                    }
                }
            }
        }

    }

    @Override
    public CoordinateSystemManager getOriginalMgr() {
        return this;
    }

    @Override
    public long floorAbove(long floorId) {
        Long nextFloor = (Long) floorAboveMap.get(floorId);
        if (nextFloor != null) {
            return nextFloor;
        }
        return -1L;
    }

    @Override
    public long floorBelow(long floorId) {
        Long nextFloor = (Long) floorBelowMap.get(floorId);
        if (nextFloor != null) {
            return nextFloor;
        }
        return -1L;
    }

    /**
     * Builds a box by projecting the map's four corners to floor coordinates at height 0 and
     * keeping their bounding rectangle, since the projection may rotate or flip the map; corners
     * landing at x 0, 40, -30 and 10 give minX -30 and maxX 40.
     */
    private BoxCell createFloorGeometry(Map map) {

        long mapId = map.getId();

        MapPoint p0 = new MapPoint(mapId, 0, 0);
        MapPoint p1 = new MapPoint(mapId, map.getWidth(), map.getHeight());
        MapPoint p2 = new MapPoint(mapId, 0, map.getHeight());
        MapPoint p3 = new MapPoint(mapId, map.getWidth(), 0);

        FloorPoint fp0 = getFloorPoint(p0, 0);
        FloorPoint fp1 = getFloorPoint(p1, 0);
        FloorPoint fp2 = getFloorPoint(p2, 0);
        FloorPoint fp3 = getFloorPoint(p3, 0);


        double minX = Math.min(Math.min(fp0.getX(), fp1.getX()), Math.min(fp2.getX(), fp3.getX()));
        double minY = Math.min(Math.min(fp0.getY(), fp1.getY()), Math.min(fp2.getY(), fp3.getY()));

        double maxX = Math.max(Math.max(fp0.getX(), fp1.getX()), Math.max(fp2.getX(), fp3.getX()));
        double maxY = Math.max(Math.max(fp0.getY(), fp1.getY()), Math.max(fp2.getY(), fp3.getY()));

        Extent xExtent = new Extent(minX, maxX, minY, maxY, true);


        // The floor is found by map id, since floorLookup is keyed by map.
        Floor floor = (Floor) floorLookup.getObject(map.getId());
        double floorHeight = floor.getFloorHeight();
        if (Double.isNaN(floorHeight)) {
            // An unknown height takes the building model's default floor height, 2.5 m.
            floorHeight = 2.5;
        }
        // The vertical extent runs from the floor's altitude up by the floor height; for altitude
        // 3.0 and an unknown height it spans 3.0 to 5.5.
        Extent zExtent = new Extent(xExtent.getMinY(), xExtent.getMaxY(), floor.getAltitude(),
                                    floor.getAltitude() + floorHeight, false);
        return new BoxCell(xExtent, zExtent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // While disabled, getFloorPoint and getMapPoint return null and getDistance returns NaN.
        this.disabled = !enabled;     // field stores the inverse
    }

    @Override
    public FloorPoint getFloorPoint(MapPoint mapPoint, double height) {
        return getFloorPoint(mapPoint.getMapId(), mapPoint.getX(), mapPoint.getY(), height);
    }

    @Override
    public boolean toFloorPoint(MapPoint mapPoint, double altitude, MapPoint floorPoint) {
    	FloorPoint fp = getFloorPoint(mapPoint, altitude);
    	if (fp != null) {
    		floorPoint.setMapId(fp.getFloorId());
    		floorPoint.setX(fp.getX());
    		floorPoint.setY(fp.getY());
    		return true;
    	}
    	return false;
    }

    /**
     * Finds the floor through the map id, then the coordinate system through the floor, then asks
     * that session to convert; null results come from disabled state, an unknown map or a floor
     * with no session.
     */
    @Override
    public FloorPoint getFloorPoint(long mapId, double mapX, double mapY, double height) {

        if (disabled) {
            return null;
        }

        Floor floor = (Floor) floorLookup.getObject(mapId);
        if (floor == null) {

            if (log.isDebugEnabled()) {
                log.warn("Internal error @ DefaultCoordinateSystemManager.getFloorPoint(MapPoint) : floor = null");
            }
            return null;
        }

        short coordSysId = getCoordSystemId(floor.getFloorId());

        return getFloorPointFromSystem(coordSysId, mapId, mapX, mapY);
    }

    @Override
    public MapPoint getMapPoint(long mapId, long floorId, double mapX, double mapY, double altitude) {

        if (disabled) {
            return null;
        }

        short coordSysId = getCoordSystemId(floorId);

        return getMapPointFromSystem(coordSysId, mapId, mapX, mapY);
    }

    @Override
    public MapPoint getMapPoint(long mapId, FloorPoint fp) {
          return  getMapPoint(mapId, fp.getFloorId(), fp.getX(), fp.getY(), fp.getHeight());
    }

    @Override
    public MapPoint getMapPoint(double x, double y, double altitude, long floorId) {

        LinkedList linkedList = (LinkedList) floorToCoordSystemIds.get(floorId);
        if (linkedList != null && linkedList.size() > 0) {
            return getMapPoint(((Long)linkedList.getFirst()).longValue(), floorId, x, y, altitude);
        }
        return null;
    }

    @Override
    public MapPoint getMapPoint(FloorPoint floorPoint) {
        LinkedList linkedList = (LinkedList) floorToCoordSystemIds.get(floorPoint.getFloorId());
        if (linkedList != null && linkedList.size() > 0) {
            return getMapPoint(((Long) linkedList.getFirst()).longValue(),
                               floorPoint.getFloorId(),
                               floorPoint.getX(),
                               floorPoint.getY(),
                               floorPoint.getHeight());
        }
        return null;
    }

    @Override
    public MapPoint getPreferredMapPoint(FloorPoint floorPoint, long firstTry) {
        
    	LinkedList linkedList = (LinkedList) this.floorToCoordSystemIds.get(floorPoint.getFloorId());
        if (linkedList != null && linkedList.size() > 0) {
        	long firstMapId = ((Long) linkedList.getFirst()).longValue();
            for (Iterator iter = linkedList.iterator(); iter.hasNext();) {
                Long amapId = (Long) iter.next();
                if (amapId.longValue() == firstTry){
                	return getMapPoint(firstTry, floorPoint.getFloorId(), floorPoint.getX(), 
                			floorPoint.getY(), floorPoint.getHeight());
                }
            }
            return getMapPoint(firstMapId, floorPoint.getFloorId(), floorPoint.getX(), floorPoint.getY(), floorPoint.getHeight());
        }
        return null;
    }

    private MapPoint getMapPointFromSystem(short coordSysId, long mapId, double mapX, double mapY) {

        // check if we have a coord system
        if (coordSysId == -1) {
            if (log.isDebugEnabled()) {
                log.warn("undefined coord system @ DefaultCoordinateSystemManager.getMapPoint(short,long,FloorPoint");
            }
            return null;
        }

        // get coordinate system
        PositioningSession coordSystem = (PositioningSession) coordSystems.get(coordSysId);
        if (coordSystem == null) {   // this should never be null...
            if (log.isDebugEnabled()) {
                log.warn("Internal error @ DefaultCoordinateSystemManager.getMapPoint(short,long,FloorPoint) : coordSysId unknown");
            }
            return null;
        }

        return coordSystem.locateMapPoint(mapLookup, floorLookup, mapId, mapX, mapY);
    }

    /**
     * Mirror of getMapPointFromSystem for the map-to-floor direction, with the same two null
     * exits.
     */
    private FloorPoint getFloorPointFromSystem(short coordSysId, long mapId, double mapX, double mapY) {

        // check if we have a coord system
        if (coordSysId == -1) {
        	if (log.isDebugEnabled()) {
                log.warn("Undefined coordinate system! @ getFloorPoint(short,long,double,double)");
            }
            return null;
        }

        // get coordinate system
        PositioningSession coordSystem = (PositioningSession) coordSystems.get(coordSysId);
        if (coordSystem == null) {   // this should never be null...
            if (log.isDebugEnabled()) {
                log.warn("Internal error @ DefaultCoordinateSystemManager.getFloorPoint(short,MapPoint) : coordSysId unknown");
            }
            return null;
        }

        return coordSystem.locateFloorPoint(mapLookup, floorLookup, mapId, mapX, mapY);
    }

    /**
     * Returns -1 for a floor not claimed by any session during load; otherwise the claiming
     * session's map id as a short.
     */
    private short getCoordSystemId(long floorId) {
        if (floorToCoordSystem.get(floorId) == null) {
            return -1;
        } else {
            return ((Short) floorToCoordSystem.get(floorId)).shortValue();
        }
    }

    @Override
    public double getDistance(FloorPoint p1, FloorPoint p2) {

        if (disabled) {
            return Double.NaN;
        }

        // get two coordinate systems
        Short coordSystemId1 = (Short) floorToCoordSystem.get(p1.getFloorId());
        Short coordSystemId2 = (Short) floorToCoordSystem.get(p2.getFloorId());
        // Points on unclaimed floors, or on floors of different coordinate systems, have no
        // defined distance and give NaN.
        if (coordSystemId1 == null || coordSystemId2 == null) {
            return Double.NaN;
        }

        // check if they are on same coordinate system
        if (coordSystemId1.shortValue() == coordSystemId2.shortValue()) {
            if (coordSystemId2.shortValue() != -1) { // -1 marks an undefined coordinate system
                double xd = p1.getX() - p2.getX();
                double yd = p1.getY() - p2.getY();
                double zd = getFloorPointAltitude(p1) - getFloorPointAltitude(p2);
                return Math.sqrt(xd * xd + yd * yd + zd * zd);
            }
        }

        return Double.NaN;   // here the positions are on different coordinate systems so distances are undefined
    }

    @Override
    public double getFloorPointAltitude(FloorPoint fp) {
         return getFloorAltitude(fp.getFloorId()) + fp.getHeight();
    }

    @Override
    public double getFloorAltitude(long floorId) {
    	// floorTable is keyed by floor id; an unknown floor counts as altitude 0.
    	Floor floor = (Floor) floorTable.getObject(floorId);
    	if (floor != null) {
    		return floor.getAltitude();
    	}
    	return 0;
    }

    @Override
    public Iterator getFloorEdges(FloorPoint fpStart, FloorPoint fpEnd, CoordinateSystemWorkspace workspace) {

    	if(workspace == null || !(workspace instanceof DefaultEstimatorState))
    		return Collections.EMPTY_LIST.iterator();
    	
    	final DefaultEstimatorState cs = (DefaultEstimatorState)workspace;

        double x0 = fpStart.getX();
        double y0 = fpStart.getY();
        double z0 = fpStart.getHeight() + getFloorAltitude(fpStart.getFloorId());
        double x1 = fpEnd.getX();
        double y1 = fpEnd.getY();
        double z1 = fpEnd.getHeight() + getFloorAltitude(fpEnd.getFloorId());

        if (floorToCoordSystem.get(fpStart.getFloorId()) == null || floorToCoordSystem.get(fpEnd.getFloorId()) == null) {
            return EMPTY_EDGES.iterator();

        }

        short stStart = ((Short) floorToCoordSystem.get(Long.valueOf(fpStart.getFloorId()))).shortValue();
        short stEnd = ((Short) floorToCoordSystem.get(Long.valueOf(fpEnd.getFloorId()))).shortValue();
        if (stStart != stEnd) {
            return EMPTY_EDGES.iterator();
        }

        // Fast path: a segment that stays inside one floor's box becomes a single edge and needs
        // no clipping.
        if (fpStart.getFloorId() == fpEnd.getFloorId()) {
            BoxCell boxCell = (BoxCell) floorGeometries.getObject(fpStart.getFloorId());
            if (boxCell.contains(x0, y0, z0) && boxCell.contains(x1, y1, z1)) {
                LinkedList linkedList = new LinkedList();
                linkedList.add(new FloorEdge(fpStart.getFloorId(), x0, y0, z0, x1, y1, z1));
                return linkedList.iterator();
            }
        }

        // Both floors must be in floorTable; a floor without a building entry fails when the null
        // Long is unboxed.
        long buildingId = ((Long) floorToBuilding.get(fpStart.getFloorId())).longValue();

        if (buildingId != ((Long) floorToBuilding.get(fpEnd.getFloorId())).longValue()) {
            if (log.isDebugEnabled()) {
            // should never happen
                log.warn("Fatal internal error @ DefaultCoordinateSystemManager.getFloorEdges(FloorPoint,FloorPoint)");
            }
            return EMPTY_EDGES.iterator();
        }

        HashMap floorIndices = (HashMap) floorIndexByBuilding.get(Long.valueOf(buildingId));
        if (floorIndices == null) {
        // should never happen
            if (log.isDebugEnabled()) {
                log.warn("Fatal internal error @ DefaultCoordinateSystemManager.getFloorEdges(FloorPoint,FloorPoint)");
            }
            return EMPTY_EDGES.iterator();
        }
        // Both floors must appear in the building's index map; a missing entry fails when the null
        // Integer is unboxed.
        int idxStart = ((Integer) floorIndices.get(fpStart.getFloorId())).intValue();
        int idxEnd = ((Integer) floorIndices.get(fpEnd.getFloorId())).intValue();

        LinkedList indexList = new LinkedList();
        // Indices are listed in travel order, inclusive at both ends, so going down from index 3
        // to 1 visits 3, 2, 1 and the edges come out in that order.
        if (idxEnd < idxStart) {
            for (int i = idxStart; i >= idxEnd; i--) {
                indexList.add(Integer.valueOf(i));
            }
        } else {
            for (int i = idxStart; i <= idxEnd; i++) {
                indexList.add(Integer.valueOf(i));
            }
        }

        LinkedList resultList = new LinkedList();


        for (Iterator iter = indexList.iterator(); iter.hasNext();) {
            int idx = ((Integer) iter.next()).intValue();


            // The indices are positions in the sorted floors array, so every floor lying between
            // the two endpoints in that order is tested.
            BoxCell boxCell = (BoxCell) floorGeometries.getObject(floors[idx].getFloorId());


            // The workspace's state is handed to the box solver; each row of the result is one
            // crossing point (x, y, z) of the segment with the box boundary.
            double arr[][] = boxCell.solveBoundary(x0, y0, z0, x1, y1, z1, cs.state);

            // Two crossings mean the segment passes through this floor's box, and the edge runs
            // between them; crossing coordinates are narrowed to float.
            if (arr.length == 2) {
                resultList.add(new FloorEdge(floors[idx].getFloorId(),
                                             (float) arr[0][0], (float) arr[0][1], (float) arr[0][2],
                                             (float) arr[1][0], (float) arr[1][1], (float) arr[1][2]));
            } else if (arr.length == 1) {
                // One crossing means one endpoint lies inside the box, and the edge runs from the
                // crossing to that endpoint; no crossings add nothing for this floor.
                boolean contains0 = boxCell.contains(x0, y0, z0);
                boolean contains1 = boxCell.contains(x1, y1, z1);
                if (contains0) {
                    if (contains1) {

                        double d0 = Math.pow(x0 - arr[0][0], 2) + Math.pow(y0 - arr[0][1], 2) + Math.pow(z0 - arr[0][2], 2);
                        double d1 = Math.pow(x1 - arr[0][0], 2) + Math.pow(y1 - arr[0][1], 2) + Math.pow(z1 - arr[0][2], 2);
                        // When both endpoints lie inside, the edge goes to the endpoint farther
                        // from the crossing, compared by squared distances.
                        if (d0 > d1) {
                            resultList.add(new FloorEdge(floors[idx].getFloorId(),
                                                         (float) arr[0][0], (float) arr[0][1], (float) arr[0][2],
                                                         x0, y0, z0));
                        } else {
                            resultList.add(new FloorEdge(floors[idx].getFloorId(),
                                                         (float) arr[0][0], (float) arr[0][1], (float) arr[0][2],
                                                         x1, y1, z1));
                        }
                    } else {
                        resultList.add(new FloorEdge(floors[idx].getFloorId(),
                                                     (float) arr[0][0], (float) arr[0][1], (float) arr[0][2],
                                                     x0, y0, z0));
                    }
                } else if (contains1) {
                    resultList.add(new FloorEdge(floors[idx].getFloorId(),
                                                 (float) arr[0][0], (float) arr[0][1], (float) arr[0][2],
                                                 x1, y1, z1));
                }

            }


        }
        return resultList.iterator();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Each session's own text is appended directly after the count with no separator.
        buffer.append("CoordinateSystemManager has " + coordSystems.size() + " coordinate systems");
        for(Iterator iter = coordSystems.entrySet().iterator();iter.hasNext();){
        	buffer.append((PositioningSession) ((java.util.Map.Entry)iter.next()).getValue());
        }
        return buffer.toString();
    }

	@Override
	public double getFloorAttenuation(long id) {
		Floor floor = (Floor) floorTable.getObject(id);
		return (floor != null) ? floor.getFloorAttenuation() : 0;
	}

	@Override
	public double getFloorThickness(long id) {
		Floor floor = (Floor) floorTable.getObject(id);
		return (floor != null) ? floor.getFloorThickness() : 0;
	}


    @Override
    public Floor getFloorById(long floorId) {
        // Returns null before the first load or for an unknown floor id.
        return floorTable == null ? null : (Floor) floorTable.getObject(floorId);
    }

    @Override
    public long getFirstMapId(long floorId) {
        if (mapLookup != null) {
            for (Iterator iter = mapLookup.getKeys().iterator(); iter.hasNext();) {
                Long mapId = (Long) iter.next();
                Floor floor = (Floor) floorLookup.getObject(mapId);
                if (floor != null && floor.getFloorId() == floorId) {
                    return mapId;
                }
            }
        }
        throw new IllegalStateException("No map on floor " + floorId);
    }
}
