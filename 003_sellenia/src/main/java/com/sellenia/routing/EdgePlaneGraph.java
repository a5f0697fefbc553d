/*
 * Builds a plane graph for one floor from vertices with locations and edges joining two vertices
 * with an obstacle object. It pairs the graph with a polygon provider that is built at scale 1.0
 * from the edge info and worker queue. initialize starts the provider once the graph has been
 * filled.
 */
package com.sellenia.routing;

import com.sellenia.activity.WorkerQueue;
import com.sellenia.geometry.Point;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.imp.DefaultEdgePolygonProvider;
import com.sellenia.plane.imp.DefaultListenablePlaneGraph;

class EdgePlaneGraph {

    DefaultListenablePlaneGraph planeGraph;
    DefaultEdgePolygonProvider polygonProvider;

    public EdgePlaneGraph( long floorId, EdgeInfoProvider edgeInfo
                           , WorkerQueue workerQueue  ){
        this.planeGraph = new DefaultListenablePlaneGraph();
        this.polygonProvider =
            new DefaultEdgePolygonProvider(
            this.planeGraph, edgeInfo,
            workerQueue );
        this.polygonProvider.setScale(1.0);

    }
    /**
     * @param vertex Object
     * @param location Point
     */
    void addVertex( Object vertex, Point location ){
        planeGraph.setVertex( vertex, location );
    }
    /**
     * The edge is stored with its obstacle first and then connected to both endpoint vertices.
     */
    void addEdge( Object edge, Object fromVertex, Object toVertex, Object obstacle ){
        planeGraph.setEdge( edge, obstacle );
        planeGraph.connect( fromVertex, edge );
        planeGraph.connect( toVertex, edge );
    }
    void initialize(){
        this.polygonProvider.initialize();
    }

}
