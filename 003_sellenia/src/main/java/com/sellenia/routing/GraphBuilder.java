/*
 * Collects an undirected graph as identity-keyed vertices, each holding an edge handler per
 * neighbour, and build() turns it into indexed RouteNode and IndexedPair arrays. addEdge records
 * an edge under both endpoints, so build creates one directed IndexedPair per direction. build
 * counts each node's outgoing and incoming edges to size its arrays, fills them in a second pass,
 * and stores the arrays and id maps in a RouteSnapshot. It then runs the postprocessor, every
 * vertex callback and every edge handler, in that order.
 */
package com.sellenia.routing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Utility passing a graph description to the route implementation.
 */
public class GraphBuilder
{
    /** Nodes indexed by identity, non-null. */
    private HashMap vertices;

    /** Construct. */
    public GraphBuilder()
    {
        this.vertices = new HashMap();
    }

    /** Add edge to graph to be built. */
    public void addEdge(Object a, Object b, ObservationHandler edge)
    {
        // The edge is stored under both endpoints; a repeated addEdge for the same pair replaces
        // the handler, and a equal to b leaves a single self-loop entry.
        this.vertexFor(a).putEdge(b, edge);
        this.vertexFor(b).putEdge(a, edge);
    }

    /** Find or create the vertex for an identity. */
    GraphNode vertexFor(Object id)
    {
        GraphNode answer = (GraphNode) this.vertices.get(id);
        if (answer == null)
        {
            // The index is the map size before insertion, so vertices get dense indices 0..n-1 in
            // creation order, which lets build use the index as an array position.
            answer = new GraphNode(id, this.vertices.size());
            this.vertices.put(id, answer);
        }
        return answer;
    }

    /** Attach update handler to vertex. */
    public void setVertexCallback(Object a, TopologyHandler callback)
    {
        this.vertexFor(a).setCallback(callback);
    }

    /** Enumerate edges and vertices for caller. */
    public GraphSolution build(EventHandler postprocessor)
    {
        RouteSnapshot answerr = new RouteSnapshot();

        // Build nodes.

        RouteNode[] nodes = new RouteNode[this.vertices.size()];
        SlotIdMap vertexIds = new SlotIdMap(this.vertices.size());
        HashMap zone2routeState = new HashMap();
        // ivswf counts outgoing edges per node index and ivswb counts incoming ones; after sizing,
        // the same arrays are reused as write cursors.
        int[] ivswf = new int[this.vertices.size()];
        int[] ivswb = new int[this.vertices.size()];
        int edgeCount = 0;
        Arrays.fill(ivswf, 0);
        Arrays.fill(ivswb, 0);
        for (Iterator it = this.vertices.values().iterator(); it.hasNext();)
        {
            GraphNode source = (GraphNode) it.next();
            RouteNode swtch = new RouteNode(source.index);
            nodes[source.index] = swtch;
            vertexIds.put(source.index, source.key);
            zone2routeState.put(source.key, swtch);
            // Each neighbour entry is one outgoing directed edge. For edges A-B and B-C, A and C
            // each get 1 out and 1 in, B gets 2 and 2, and edgeCount is 4.
            ivswf[source.index] = source.edges.size();
            edgeCount += source.edges.size();
            for (Iterator it2 = source.edges.keySet().iterator(); it2.hasNext();)
            {
                Object id = it2.next();
                // Every key in an edge map already has a vertex, because addEdge creates both
                // endpoints, so this call only looks the vertex up.
                GraphNode dest = this.vertexFor(id);
                ivswb[dest.index]++;
            }
        }

        // Allocate edge arrays.

        for (int i = 0; i < nodes.length; i++)
        {
            // The arrays are sized exactly from the counts; the counters are then zeroed so they
            // can serve as the next free slot during the fill pass.
            nodes[i].allocateEdges(ivswf[i], ivswb[i]);
            ivswf[i] = 0;
            ivswb[i] = 0;
        }

        // Build edges.

        int ke = 0;
        IndexedPair[] edges = new IndexedPair[edgeCount];
        ObservationHandler[] extensionPoints = new ObservationHandler[edgeCount];
        for (Iterator it = this.vertices.values().iterator(); it.hasNext();)
        {
            GraphNode source = (GraphNode) it.next();
            for (Iterator it2 = source.edges.entrySet().iterator(); it2.hasNext();)
            {
                Map.Entry e = (Map.Entry) it2.next();
                GraphNode target = this.vertexFor(e.getKey());
                RouteNode start = nodes[source.index];
                RouteNode destination = nodes[target.index];
                // ke hands out ids 0..edgeCount-1 in iteration order, so edges[id] and
                // extensionPoints[id] describe the same directed edge.
                IndexedPair edge = new IndexedPair(ke++, start, destination);
                edges[edge.getId()] = edge;
                extensionPoints[edge.getId()] = (ObservationHandler) e.getValue();

                // Forward and backward pointers.

                start.setForwardEdge(ivswf[start.getLength()]++, edge);
                destination.setBackwardEdge(ivswb[destination.getLength()]++, edge);
            }
        }

        answerr.pathState = new ModelArrays(nodes, edges);
        answerr.slotState = vertexIds;
        answerr.contextMap = zone2routeState;

        // The postprocessor sees the complete model before any vertex callback or edge handler
        // runs.
        postprocessor.handle(answerr.pathState);

        for (Iterator it = this.vertices.values().iterator(); it.hasNext();)
        {
            GraphNode it2 = (GraphNode) it.next();
            // Every vertex needs setVertexCallback to have been called, because the callback is
            // invoked here without a check.
            it2.callback.handle(nodes[it2.index], answerr.pathState);
        }

        for (int i = 0; i < edges.length; i++)
        {
            // Handlers run in edge id order, and each undirected edge's handler runs twice, once
            // for each direction.
            extensionPoints[i].handle(edges[i], answerr.pathState);
        }

        return answerr;
    }
}
