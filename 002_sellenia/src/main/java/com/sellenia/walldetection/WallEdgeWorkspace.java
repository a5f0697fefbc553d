/*
 * Holds the state of edge-based wall detection. Edges are indexed by id, link points by id, and
 * each link point maps to the edges attached to it. The workspace also keeps room polygons, cancel
 * and failure flags, and a layer store used for visibility checks. addWall and removeWall keep the
 * three maps in step. getWalls and getWallLinkPoints return copies, while roomList and getRooms
 * return the live list. cancel clears everything, then sets its flag.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.util.Counter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WallEdgeWorkspace implements EdgeWallDetectorWorkspace {

    // Edge id -> edge.
    private final Map<Long, WallEdge> edgesById;
    // Link point id -> link point.
    private final Map<Integer, IDPoint> pointsById;
    // Link point -> edges attached to it.
    private final Map<IDPoint, Set<WallEdge>> edgesByPoint;
    // Detected room polygons.
    private final List<Polygon2D> rooms;

    private boolean canceled;
    /**
     * Must be set through setLayerStore before visible walls are counted. clear resets it to null.
     */
    private EdgeLayerManager layerStore;

    private boolean failed = false;

    public WallEdgeWorkspace() {
        pointsById = new HashMap<Integer, IDPoint>();
        edgesById = new HashMap<Long, WallEdge>();
        rooms = new ArrayList<Polygon2D>();
        edgesByPoint = new HashMap<IDPoint, Set<WallEdge>>();
    }

    /**
     * Also resets both flags and drops the layer store, so a reused workspace needs setLayerStore
     * again.
     */
    public void clear() {
        // Cleanup wall maps.
        edgesById.clear();
        pointsById.clear();
        rooms.clear();
        edgesByPoint.clear();
        canceled = false;
        failed = false;
        layerStore = null;
    }

    public int getNumberOfWalls() {
        return edgesById.size();
    }

    public int getNumberOfWallPoints() {
        return pointsById.size();
    }

    public int getNumberOfRooms() {
        return rooms.size();
    }

    /**
     * Both link points must be non-null here, since their ids are read. A point already present
     * under the same id is replaced in pointsById, and the edge joins the edge set of each
     * endpoint.
     */
    public void addWall(WallEdge wall) {
        IDPoint point1 = wall.getLinkPoint1();
        IDPoint point2 = wall.getLinkPoint2();
        pointsById.put(point1.getID(), point1);
        pointsById.put(point2.getID(), point2);
        getOrCreateWalls(point1).add(wall);
        getOrCreateWalls(point2).add(wall);
        edgesById.put(wall.getId(), wall);
    }

    /**
     * Returns the live set for a known point, so changes made through it alter the workspace. An
     * unknown point gets an immutable empty set.
     */
    public Set<WallEdge> getWallsAt(IDPoint point) {
        Set<WallEdge> found = edgesByPoint.get(point);
        if (found != null) 
        {
        	return found;
        } 
       
        return Collections.emptySet();        
    }

    // Returns the edge set of a point, creating it when missing.
    private Set<WallEdge> getOrCreateWalls(IDPoint point) {
    	Set<WallEdge> current = edgesByPoint.get(point);
        if (current == null) {
        	current = new HashSet<WallEdge>();
        	edgesByPoint.put(point, current);
        }
        return current;
    }

    public void addRoom(Polygon2D room) {
        rooms.add(room);
    }

    /**
     * Copies into a new set, so callers may change the result freely.
     */
    public Collection<WallEdge> getWalls() {
        return new HashSet<WallEdge>(edgesById.values());
    }

    public Collection<IDPoint> getWallLinkPoints() {
        return new HashSet<IDPoint>(pointsById.values());
    }

    /**
     * Returns the live list, so additions by callers become rooms of this workspace.
     */
    public List<Polygon2D> roomList() {
        return rooms;
    }


    public void forEachWall(WallEdgeVisitor visitor) {
        for (WallEdge wall : edgesById.values()) {
            visitor.visit(wall, wall.getLinkPoint1(), wall.getLinkPoint2());
        }
    }

    /**
     * clear resets canceled to false, so the flag has to be set after it.
     */
    public void cancel() {
        clear();
        canceled = true;
    }

    public boolean wasCanceled() {
        return canceled;
    }

    /**
     * A point's id leaves pointsById only once no edges remain at it. E.g. with two edges at P,
     * removing one keeps P, and removing the second drops it. The emptied set stays in
     * edgesByPoint. Null link points are skipped.
     */
    public void removeWall(WallEdge wall) {
    	IDPoint point1 = wall.getLinkPoint1();
    	IDPoint point2 = wall.getLinkPoint2();
        if (point1 != null) {
        	Set<WallEdge> walls1 = getWallsAt(point1);
            if (!walls1.isEmpty()) {
                walls1.remove(wall);
            }
            if (walls1.isEmpty()) {
                pointsById.remove(point1.getID());
            }
        }
        if (point2 != null) {
        	Set<WallEdge> walls2 = getWallsAt(point2);
            if (!walls2.isEmpty()) {
                walls2.remove(wall);
            }
            if (walls2.isEmpty()) {
                pointsById.remove(point2.getID());
            }
        }
        edgesById.remove(wall.getId());
    }

    /**
     * Visits every edge with a WallEdgeCounter. The layer store must be set, since each edge's
     * layers are looked up.
     */
    public int countVisibleWalls() {
        Counter wallCount = new Counter();
        forEachWall(new WallEdgeCounter(this, wallCount));
        return wallCount.getValue();
    }

    /**
     * Returns on the first visible layer. An edge with no layer ids counts as not visible.
     */
    protected boolean hasVisibleLayer(WallEdge wall) {
        for (ID layerId : wall.getLayerIDs()) {
            if (layerStore.getLayer(layerId).isVisible()) {
                return true;
            }
        }
        return false;
    }

    public void setLayerStore(EdgeLayerManager layerStore) {
        this.layerStore = layerStore;
    }

    public boolean failed() {
        return failed;
    }

    public void markFailed() {
        failed = true;
    }

    @Override
    public Collection getRooms() {
        return roomList();
    }

}
