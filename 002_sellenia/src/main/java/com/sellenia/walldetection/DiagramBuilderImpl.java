package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.LinearRing2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cell of each site is the boundary clipped to the half planes nearer to it than to each
 * other site. Two cells share an edge where a side of one cell lies on the bisector of the two
 * sites; such sites are neighbours (their connection is a Delaunay edge).
 */
public class DiagramBuilderImpl<ID> implements DiagramBuilder<ID> {

    private Polygon2D boundary;
    private final Map<ID, Point2D> sites = new LinkedHashMap<>();
    private Diagram<ID> diagram;
    private Network<ID> network;

    @Override
    public void setBoundary(Polygon2D boundary) {
        this.boundary = boundary;
    }

    @Override
    public void addPoint(ID id, Point2D point) {
        sites.put(id, point);
    }

    @Override
    public void build() {
        if (boundary == null) {
            throw new IllegalStateException("setBoundary must be called before build");
        }
        final Map<ID, Polygon2D> cells = new HashMap<>();
        final Map<ID, List<Point2D>> cellPoints = new HashMap<>();
        List<Point2D> outline = new ArrayList<>(boundary.getRing().getPoints());
        for (Map.Entry<ID, Point2D> site : sites.entrySet()) {
            List<Point2D> cell = outline;
            for (Map.Entry<ID, Point2D> other : sites.entrySet()) {
                if (other.getKey().equals(site.getKey()) || samePosition(other.getValue(), site.getValue())) {
                    continue;
                }
                cell = DefaultPlacementRegionSolver.clipToNearerHalfPlane(cell, site.getValue(), other.getValue());
                if (cell.size() < 3) {
                    break;
                }
            }
            if (cell.size() >= 3) {
                cellPoints.put(site.getKey(), cell);
                cells.put(site.getKey(), Polygon2D.create(new LinearRing2D(cell)));
            }
        }

        final Map<ID, Map<ID, Edge2D>> sharedEdges = new HashMap<>();
        ConnectivityGraphBuilderImpl<ID> graphBuilder = new ConnectivityGraphBuilderImpl<>();
        final ArrayIndexedStore<MeshVertex<ID>> vertices = new ArrayIndexedStore<>();
        for (Map.Entry<ID, Point2D> site : sites.entrySet()) {
            graphBuilder.addNode(site.getKey(), new GraphNodeWrapper<>(new MeshVertex<>(site.getKey(), site.getValue()), vertices));
        }
        List<ID> ids = new ArrayList<>(sites.keySet());
        for (int i = 0; i < ids.size(); i++) {
            for (int j = i + 1; j < ids.size(); j++) {
                ID a = ids.get(i);
                ID b = ids.get(j);
                Edge2D shared = sharedEdge(cellPoints.get(a), sites.get(a), sites.get(b));
                if (shared != null) {
                    sharedEdges.computeIfAbsent(a, k -> new HashMap<>()).put(b, shared);
                    sharedEdges.computeIfAbsent(b, k -> new HashMap<>()).put(a, shared);
                    graphBuilder.addEdge(a, b);
                }
            }
        }
        final ComponentGraph graph = graphBuilder.build();
        diagram = new Diagram<ID>() {
            @Override
            public ComponentGraph getGraph() {
                return graph;
            }

            @Override
            public DoubleVector<MeshVertex<ID>> getNodeVector() {
                return vertices;
            }
        };
        network = new Network<ID>() {
            @Override
            public Polygon2D getCell(ID id) {
                return cells.get(id);
            }

            @Override
            public Edge2D getEdge(ID a, ID b) {
                Map<ID, Edge2D> edges = sharedEdges.get(a);
                return edges != null ? edges.get(b) : null;
            }
        };
    }

    private static boolean samePosition(Point2D p, Point2D q) {
        return p.getX() == q.getX() && p.getY() == q.getY();
    }

    /**
     * @return the side of the cell of a lying on the bisector of a and b; null when there is none
     */
    private static Edge2D sharedEdge(List<Point2D> cell, Point2D a, Point2D b) {
        if (cell == null) {
            return null;
        }
        double scale = Math.max(1e-9, a.distance(b));
        double tolerance = 1e-6 * scale;
        int n = cell.size();
        for (int i = 0; i < n; i++) {
            Point2D p = cell.get(i);
            Point2D q = cell.get((i + 1) % n);
            if (Math.abs(p.distance(a) - p.distance(b)) <= tolerance
                    && Math.abs(q.distance(a) - q.distance(b)) <= tolerance && p.distance(q) > tolerance) {
                return new Edge2D(p, q);
            }
        }
        return null;
    }

    @Override
    public Diagram<ID> getDiagram() {
        return diagram;
    }

    @Override
    public Network<ID> getNetwork() {
        return network;
    }
}
