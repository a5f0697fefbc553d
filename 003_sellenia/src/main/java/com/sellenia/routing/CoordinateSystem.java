/*
 * Converts between map coordinates and floor coordinates for one coordinate system, using
 * projection points that pair a map position with a floor position. add files each point four
 * ways: in a per-map list, as a sample in a forward table (map x,y to floor x,y), as a sample in a
 * reverse table (floor x,y to map x,y), and in a list keyed by its projected id. clear calls
 * rebuild on every table, and locateFloorPoint and locateMapPoint query the tables. When
 * surfacesEnabled is false, locateFloorPoint instead hands the per-map list (at least three
 * points) to the triangulator, and locateMapPoint returns null. reset only sets the ready flag
 * that isReady reports.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.util.collections.UniqueObjectLookupTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class CoordinateSystem implements PositioningSession {

    /**
     * Returned by getMapId and overwritten by setMapId.
     */
    private short coordinateSystemId;
    /**
     * Filled by link and read here only by toString.
     */
    private TreeSet mapIds = new TreeSet();
    private HashMap mapLookup = new HashMap();
    /**
     * Filled by link; getKeys returns this same set, so callers share it.
     */
    private TreeSet floorIds = new TreeSet();
    /**
     * Per-map LinkedList of ProjectedFloorPoint, keyed by the boxed getProjectedMapIdAlt value.
     */
    private HashMap projectionPointsByMap = new HashMap();
    /**
     * Forward and reverse tables share the keys of projectionPointsByMap and are created together
     * on the first point for a map.
     */
    private HashMap forwardSurfaces = new HashMap();
    private HashMap reverseSurfaces = new HashMap();

    /**
     * Lists keyed by getProjectedMapId, a different getter from the one that keys the tables.
     */
    private HashMap pointsByPointId = new HashMap();
    /**
     * The ids checked by contains.
     */
    private TreeSet pointIds = new TreeSet();

    /**
     * Set by reset and reported by isReady; nothing here refuses an add once it is set.
     */
    private boolean frozen = false;
    ProjectionPointCalculator triangulator = new ProjectionPointCalculator();
    /**
     * Chooses between the fingerprint tables and triangulation in both locate methods.
     */
    private boolean surfacesEnabled = true;

    protected static Logger logger = CoordinateSystemManager2.log;
    /**
     * One shared instance returned by getEntries for unknown ids; adding to it would change every
     * later empty result.
     */
    private static final LinkedList emptyList = new LinkedList();

    @Override
    public void setMapId(short mapId) {
        this.coordinateSystemId = mapId;
    }

    @Override
    public short getMapId() {
        return coordinateSystemId;
    }

    /**
     * Marks the system ready without clearing any data.
     */
    @Override
    public void reset() {
        frozen = true;
    }

    @Override
    public boolean isReady() {
        return frozen;
    }

    /*
     * Calculates the map point from a utm point using the reverse surface
     */
    @Override
    public MapPoint locateMapPoint(UniqueObjectLookupTable mapTable, UniqueObjectLookupTable floorTable, long floorId, double utmX, double utmY) {
        // The reverse table is fetched with the floorId argument, while add stores tables under
        // the projected map id, so a table is only found when those ids coincide.
        if (surfacesEnabled) {
            // f(utm) -> Mapxy
            FingerprintTable reverseSurface = (FingerprintTable) reverseSurfaces.get(floorId);
            // With no table the result is null; the warning is written only when debug logging is
            // enabled.
            if (reverseSurface == null) {
                if (logger.isDebugEnabled())logger.warn("Internal error @ CoordinateSystem.getMapPoint : Reverse VoronoiSurface is not associated to a map " + floorId);
                return null;
            }
            // The reverse samples store map x and y as their two values, so tmp[0] and tmp[1] are
            // map coordinates.
            double[] tmp = reverseSurface.estimate(new Point(utmX, utmY));
            // The returned MapPoint carries the floorId argument as its map id.
            return new MapPoint(floorId, tmp[0], tmp[1]);
        } else {
            return null;
        }
    }

    /*
     * Calculates the utm point from a map point by interpolating the POI points
     */
    @Override
    public FloorPoint locateFloorPoint(UniqueObjectLookupTable mapTable, UniqueObjectLookupTable floorTable, long mapId, double mapX, double mapY) {
        if (surfacesEnabled) {
            // Forward samples store floor x and y as their values.
            FingerprintTable surface = (FingerprintTable) forwardSurfaces.get(mapId);
            if (surface == null) {
                if (logger.isDebugEnabled())logger.warn("Internal error @ CoordinateSystem.getFloorPoint : VoronoiSurface is not associated to a map " + mapId);
                return null;
            }
            double[] tmp = surface.estimate(new Point(mapX, mapY));
            // The floor table is also looked up by mapId; that Floor supplies both the altitude
            // and the returned floor id.
            Floor floor = ((Floor) floorTable.getObject(mapId));
            float altitude = (float) floor.getAltitude();
            // The interpolated doubles are narrowed to float.
            return new FloorPoint((float)tmp[0], (float)tmp[1], altitude, floor.getFloorId());
        } else {
            // Triangulation fallback; fewer than three projection points for the map, or none,
            // gives null.
            LinkedList neighborhood = (LinkedList)projectionPointsByMap.get(mapId);
            if (neighborhood != null && neighborhood.size()>=3) {
                return triangulator.getFloorPoint(neighborhood, mapTable, floorTable, new MapPoint (mapId,mapX,mapY));
            } else {
                return null;
            }
        }
    }

    /**
     * The live set, not a copy.
     */
    @Override
    public TreeSet getKeys() {
        return floorIds;
    }

    /** Test if id given is within this mapping given */
    @Override
    public boolean contains(long mapOrFloorId) {
        // Checks only the projected point ids recorded by add, not map or floor ids from link.
        return pointIds.contains(mapOrFloorId);
    }

    /** Add a projection point */
    @Override
    public void add(ProjectedFloorPoint tref) {
        // Tables and the per-map list are keyed by this id; the per-id list below uses
        // getProjectedMapId.
        long mapId = tref.getProjectedMapIdAlt();
        LinkedList nl = (LinkedList) projectionPointsByMap.get(mapId);
        if (nl == null) {
            nl = new LinkedList();
            projectionPointsByMap.put(mapId, nl);
        }
        nl.add(tref);

        FingerprintTable forwardSurface = (FingerprintTable) forwardSurfaces.get(mapId);
        if (forwardSurface == null) {
            // Tables are created lazily, so a map has one only after its first projection point.
            forwardSurface = new FingerprintTable(new Object[2]);
            forwardSurfaces.put(mapId, forwardSurface);
        }
        // Forward sample: key is the map point, value is the floor x and y.
        forwardSurface.addSample(new Point(tref.getMapPointX(), tref.getMapPointY()), new double[]{tref.getX(),
                    tref.getY()});

        FingerprintTable reverseSurface = (FingerprintTable) reverseSurfaces.get(mapId);
        if (reverseSurface == null) {
            reverseSurface = new FingerprintTable(new Object[2]);
            reverseSurfaces.put(mapId, reverseSurface);
        }
        // Reverse sample swaps key and value of the forward one.
        reverseSurface.addSample(new Point(tref.getX(), tref.getY()), new double[]{tref.getMapPointX(),
                    tref.getMapPointY()});

        // Nothing checks for duplicates; adding the same point twice stores it twice in each list
        // and table.
        LinkedList nl2 = (LinkedList) pointsByPointId.get(tref.getProjectedMapId());
        pointIds.add(tref.getProjectedMapId());
        if (nl2 == null) {
            nl2 = new LinkedList();
            pointsByPointId.put(tref.getProjectedMapId(), nl2);
        }
        nl2.add(tref);
    }

    /**
     * Returns the stored list itself, or the shared empty list for an unknown id.
     */
    @Override
    public LinkedList getEntries(long pointId) {
        LinkedList tmp = (LinkedList) pointsByPointId.get(pointId);
        if (tmp == null) return emptyList;
        else return tmp;
    }

    /** Link the map to a floor */
    @Override
    public void link(long mapId, long floorId) {
        // Both ids are recorded separately; no pairing between a map and a floor is kept.
        mapIds.add(mapId);
        floorIds.add(floorId);
    }

    /** Rebuild the forward and reverse surfaces */
    @Override
    public void clear() {
        {
            // Despite the name, nothing is removed: each forward table is rebuilt first, then each
            // reverse table.
            Iterator i = forwardSurfaces.entrySet().iterator();
            while (i.hasNext()) {
                ((FingerprintTable) ((Map.Entry)i.next()).getValue()).rebuild();
            }
        }

        Iterator i = reverseSurfaces.entrySet().iterator();
        while (i.hasNext()) {
            ((FingerprintTable) ((Map.Entry)i.next()).getValue()).rebuild();
        }
    }

    @Override
    public String toString() {
        // Prints a stack trace to standard error on every call.
        Thread.dumpStack();
        StringBuffer sb = new StringBuffer();
        sb.append("Coordinate system id = " + coordinateSystemId + "\n");
        sb.append("\tMember floors = ");
        for (Iterator i = floorIds.iterator(); i.hasNext(); ) {
            sb.append("" + i.next() + " ");
        }
        sb.append("\n\tMember maps = ");
        for (Iterator i = mapIds.iterator(); i.hasNext(); ) {
            sb.append("" + i.next() + " ");
        }
        sb.append("\n");
        // A linked map with no projection list prints the NULL line; lists are keyed by
        // getProjectedMapIdAlt, so they show only when that id matches a linked map id.
        for (Iterator i = mapIds.iterator(); i.hasNext(); ) {
            // link stores autoboxed longs, so the cast to Long holds.
            long keyMapId = ((Long) i.next()).longValue();
            sb.append("\tProjection points of a map " + keyMapId + " are as follows\n");
            LinkedList lst = (LinkedList) projectionPointsByMap.get(keyMapId);
            if (lst == null) {
                sb.append("\tProjection list is NULL!\n");

            } else {
                for (Iterator j = lst.iterator(); j.hasNext(); ) {
                    ProjectedFloorPoint pp = (ProjectedFloorPoint) j.next();
                    sb.append("\t\ttref.pointID=" + pp.getProjectedMapId() + " floorID=" + pp.getFloorId() + " x=" +
                              pp.getX() + " y=" + pp.getY() + " height=" + pp.getHeight() + "\n");
                }
            }
        }
        return sb.toString();

    }


}
