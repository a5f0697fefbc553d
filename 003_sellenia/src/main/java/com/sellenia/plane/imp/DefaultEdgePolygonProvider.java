package com.sellenia.plane.imp;

import com.sellenia.activity.WorkerQueue;
import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonListener;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.EdgePropertiesListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The footprint of each edge of a plane graph: the rectangle around the segment between its two
 * vertices, as thick as the edge's width (at least {@link #MIN_THICKNESS}) times the scale.
 * Polygons are built on {@link #initialize()} and rebuilt, through the worker queue, when the
 * graph or an edge's width changes; listeners hear of each one.
 */
public class DefaultEdgePolygonProvider implements EdgePolygonProvider {

    /** Thinnest footprint, so that every wall is crossed over some length. */
    public static final double MIN_THICKNESS = 0.01;

    private final DefaultListenablePlaneGraph graph;
    private final EdgeInfoProvider edgeInfo;
    private final WorkerQueue workerQueue;
    private final Map<Object, Polygon> polygons = new HashMap<Object, Polygon>();
    private final CopyOnWriteArrayList<EdgePolygonListener> listeners = new CopyOnWriteArrayList<EdgePolygonListener>();
    private double scale = 1.0;
    private volatile boolean initialized;

    public DefaultEdgePolygonProvider(DefaultListenablePlaneGraph graph, EdgeInfoProvider edgeInfo,
        WorkerQueue workerQueue) {
        this.graph = graph;
        this.edgeInfo = edgeInfo;
        this.workerQueue = workerQueue;
        graph.addListener(new DefaultListenablePlaneGraph.Listener() {
            public void edgeChanged(Object edgeId) {
                scheduleRebuild(edgeId);
            }
        });
        edgeInfo.addEdgePropertiesListener(new EdgePropertiesListener() {
            public void edgePropertiesUpdated(Object edgeId) {
                scheduleRebuild(edgeId);
            }
        });
    }

    /** Sets the factor from edge widths to graph units. */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Builds the polygons of every edge and starts following changes. */
    public void initialize() {
        initialized = true;
        for (Object edge : graph.getEdges()) {
            rebuild(edge);
        }
    }

    /** Tells the listener of every edge that has a polygon, as if each had just been added. */
    public void deliverPolygons(EdgePolygonListener listener) {
        Object[] edges;
        synchronized (polygons) {
            edges = polygons.keySet().toArray();
        }
        for (int i = 0; i < edges.length; i++) {
            listener.edgeAdded(edges[i]);
        }
    }

    public Polygon getEdgePolygon(Object edgeId) {
        synchronized (polygons) {
            return polygons.get(edgeId);
        }
    }

    public void addListener(EdgePolygonListener listener) {
        if (listeners.addIfAbsent(listener)) {
            deliverPolygons(listener);
        }
    }

    public void removeListener(EdgePolygonListener listener) {
        listeners.remove(listener);
    }

    private void scheduleRebuild(final Object edgeId) {
        if (!initialized) {
            return;
        }
        workerQueue.execute(new Runnable() {
            public void run() {
                rebuild(edgeId);
            }
        });
    }

    private void rebuild(Object edgeId) {
        Polygon polygon = buildPolygon(edgeId);
        Polygon old;
        synchronized (polygons) {
            old = polygon == null ? polygons.remove(edgeId) : polygons.put(edgeId, polygon);
        }
        for (EdgePolygonListener listener : listeners) {
            if (polygon == null) {
                if (old != null) {
                    listener.edgeRemoved(edgeId);
                }
            } else if (old == null) {
                listener.edgeAdded(edgeId);
            } else {
                listener.edgeUpdated(edgeId);
            }
        }
    }

    private Polygon buildPolygon(Object edgeId) {
        List<Object> ends = graph.getEdgeVertices(edgeId);
        if (ends.size() != 2) {
            return null;
        }
        Point a = graph.getVertexLocation(ends.get(0));
        Point b = graph.getVertexLocation(ends.get(1));
        if (a == null || b == null || (a.getX() == b.getX() && a.getY() == b.getY())) {
            return null;
        }
        double half = Math.max(edgeInfo.getEdgeWidth(edgeId), MIN_THICKNESS) * scale / 2;
        Edge center = new Edge(new Point(a.getX(), a.getY()), new Point(b.getX(), b.getY()));
        Edge left = center.moveSideways(half);
        Edge right = center.moveSideways(-half);
        return new Polygon(new Point[] { left.getBegin(), left.getEnd(), right.getEnd(), right.getBegin() });
    }
}
