package com.sellenia.plane.imp;

import com.sellenia.geometry.Point;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A graph in the plane: vertices with locations and edges, each connecting two vertices.
 * Listeners hear of every change by the id of the changed edge.
 */
public class DefaultListenablePlaneGraph {

    /** Told of changes to the graph. */
    public interface Listener {
        /** An edge, or a vertex of it, was added or changed. */
        void edgeChanged(Object edgeId);
    }

    private final Map<Object, Point> vertices = new LinkedHashMap<Object, Point>();
    private final Map<Object, List<Object>> verticesByEdge = new LinkedHashMap<Object, List<Object>>();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /** Adds the vertex or moves it to the location. */
    public void setVertex(Object vertex, Point location) {
        synchronized (this) {
            vertices.put(vertex, location);
        }
        for (Object edge : getEdgesOf(vertex)) {
            fire(edge);
        }
    }

    /** Adds the edge; the obstacle is not kept. */
    public void setEdge(Object edge, Object obstacle) {
        synchronized (this) {
            if (!verticesByEdge.containsKey(edge)) {
                verticesByEdge.put(edge, new ArrayList<Object>(2));
            }
        }
        fire(edge);
    }

    /**
     * Makes the vertex an end of the edge; an edge has two ends, a third connection replaces the
     * older one.
     */
    public void connect(Object vertex, Object edge) {
        synchronized (this) {
            List<Object> ends = verticesByEdge.get(edge);
            if (ends == null) {
                ends = new ArrayList<Object>(2);
                verticesByEdge.put(edge, ends);
            }
            if (!ends.contains(vertex)) {
                if (ends.size() == 2) {
                    ends.remove(0);
                }
                ends.add(vertex);
            }
        }
        fire(edge);
    }

    public synchronized Point getVertexLocation(Object vertex) {
        return vertices.get(vertex);
    }

    /** @return the two end vertices of the edge, or fewer while it is not fully connected. */
    public synchronized List<Object> getEdgeVertices(Object edge) {
        List<Object> ends = verticesByEdge.get(edge);
        return ends == null ? new ArrayList<Object>(0) : new ArrayList<Object>(ends);
    }

    public synchronized List<Object> getEdges() {
        return new ArrayList<Object>(verticesByEdge.keySet());
    }

    public synchronized List<Object> getEdgesOf(Object vertex) {
        List<Object> result = new ArrayList<Object>();
        for (Map.Entry<Object, List<Object>> entry : verticesByEdge.entrySet()) {
            if (entry.getValue().contains(vertex)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void fire(Object edge) {
        for (Listener listener : listeners) {
            listener.edgeChanged(edge);
        }
    }
}
