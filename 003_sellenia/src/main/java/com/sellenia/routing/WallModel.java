/*
 * Collects wall geometry per floor. addVertex records each vertex's floor and position in that
 * floor's EdgePlaneGraph. addEdge then links two vertices on the same floor, so vertices must be
 * added before the edges that use them. finishFloors initializes every floor graph once all
 * elements are in. Afterwards callers get a floor's polygon provider and the shared edge info
 * provider.
 */
package com.sellenia.routing;

import com.sellenia.activity.InstantWorkerQueue;
import com.sellenia.activity.WorkerQueue;
import com.sellenia.geometry.Point;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.imp.DefaultEdgeInfoProvider;
import com.sellenia.plane.imp.EdgeInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.util.collections.ExpandingMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class WallModel implements EdgeDataSource {

    private static Logger LOG = Logger.getLogger("com.sellenia.possys");
    
    // Model
    // -----
    
    final DefaultEdgeInfoProvider edgeInfoProvider = new DefaultEdgeInfoProvider();
    /**
     * Filled by addVertex; addEdge uses it to reject edges whose vertices are unknown or lie on
     * different floors.
     */
    HashMap vertexFloorIds = new HashMap(); // Object vertexId -> Long floorId
    HashMap objectFloorIds = new HashMap(); // Object edgeId -> Long floorId
    
    WorkerQueue workerQueue = new InstantWorkerQueue();
    
    /**
     * addVertex, addEdge and getEdgePolygonProvider use the graph returned by get without a null
     * check. They rely on this map supplying a graph for any floor id through LongKeyValueFactory.
     */
    Map floorModels = new ExpandingMap(
            new LongKeyValueFactory(this));

    
    /**
     * Initializes the graph of every floor added so far.
     */
    public void finishFloors() {
        // Every graph created so far is initialized, whether or not edges were added to it.
        Iterator it = floorModels.entrySet().iterator();
        while (it.hasNext()) {
            EdgePlaneGraph graph = (EdgePlaneGraph)((Map.Entry)it.next()).getValue(); 
            graph.initialize();
        }
    }

    public void addEdge(final long floorId, 
            final Object edgeId, 
            final Object startVertexId, 
            final Object endVertexId,
            EdgeInfo edgeInfo) {
        
        // Edge info is registered before the checks below, so it stays in the provider even when
        // the edge is rejected.
        edgeInfoProvider.addEdge(edgeInfo);
        
        Long startVertexFloorId = (Long)vertexFloorIds.get(startVertexId);
        Long endVertexFloorId   = (Long)vertexFloorIds.get(endVertexId);
        
        if (startVertexFloorId==null || endVertexFloorId==null) {
            // The warning is written only when debug logging is enabled, although it is logged at
            // warn level.
            if (LOG.isDebugEnabled()) {
            LOG.warn("Internal error @ DefaultWallModel.addEdge(Object,Object,Object) : " +
                    "Vertex ID is not associated to any floor => ignoring it..");
            }
            return;
        }
        
        if (startVertexFloorId.longValue() != 
            endVertexFloorId.longValue()) {
            if (LOG.isDebugEnabled()) {
            LOG.warn("Internal error @ DefaultWallModel.addEdge(Object,Object,Object) : " +
                    "Vertex IDs of an edge are not on the same floor => ignoring it..");
            }
            return;
        }
        
        // The graph is chosen by the floorId argument, but the edge's recorded floor comes from
        // its start vertex.
        EdgePlaneGraph graph = (EdgePlaneGraph)floorModels.get(floorId);
        
        graph.addEdge(edgeId,
                startVertexId,
                endVertexId,
                edgeInfo.getEdgeType());
        
        objectFloorIds.put(edgeId, startVertexFloorId);
    }

    public void addVertex(Object vertexId, FloorPoint location) {
        // Recording the floor first lets later addEdge calls validate edges that use this vertex.
        vertexFloorIds.put(vertexId, location.getFloorId());
        
        EdgePlaneGraph graph = (EdgePlaneGraph)floorModels.get(location.getFloorId());
        
        graph.addVertex(vertexId, new Point(
                location.getX(), 
                location.getY(),
                location.getHeight()));
    }
    
    
    @Override
    public EdgePolygonProvider getEdgePolygonProvider(long floorId) {
        // The floor id is boxed to Long to match the map's keys.
        EdgePlaneGraph graph = (EdgePlaneGraph)floorModels.get(Long.valueOf(floorId));
        return graph.polygonProvider;
    }
    
    @Override
    public EdgeInfoProvider getEdgeInfoProvider() {
        return edgeInfoProvider;
    }
    
}
