/*
 * Turns a diagram and its network into a weighted triangulation; setup must be called before
 * build, which reads the stored diagram, network and boundary. build first records each diagram
 * node's point and the perimeter of its network cell. It then keeps only diagram edges whose
 * matching network edge intersects the segment between the two node points. Each kept edge is
 * weighted by network edge length over the source cell's perimeter. The connectivity graph built
 * from the kept edges gets these weights divided by the largest one, and is returned with a map
 * from vertex id to node index.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.MaximumCalculator;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a weighted mesh from a diagram and its network.
 * @param <ID> vertex id type
 */
public class WeightedMeshBuilder<ID> implements MeshBuilder<ID> {
    private Diagram<ID> diagram;
    private Network<ID> network;
    private Polygon2D boundary;
    
    /** {@inheritDoc} */
    @Override
    public void setup(Diagram<ID> diagram, Network<ID> network, Polygon2D boundary) {
        this.diagram = diagram;
        this.network = network;
        this.boundary = boundary;
    }

    /** {@inheritDoc} */
    @Override
    public TriangulationResult<ID> build() {

        Map<ID, Point2D> points = new HashMap<>();
        
        // collect nodes, their cell perimeters and points
        ComponentGraph dg = this.diagram.getGraph();
        DoubleVector<MeshVertex<ID>> nodes = this.diagram.getNodeVector();
        ConnectivityGraphBuilderImpl cb = new ConnectivityGraphBuilderImpl();

        ArrayIndexedStore<MeshVertex<ID>> index = new ArrayIndexedStore<>();
        
        Map<ID, Double> polygonLengths = new HashMap<>();

        // Diagram node i is taken from slot i of the node vector, and edge endpoints below are
        // looked up the same way by node id.
        for (int i = 0; i < dg.getNodeCount(); ++i) {
            MeshVertex<ID> n = nodes.get(i);

            cb.addNode(n, new GraphNodeWrapper(n, index));
            Polygon2D voronoi = this.network.getCell(n.getId());
            // The perimeter is summed edge by edge over the cell polygon.
            double length = 0;
            for (Edge2D e : voronoi.getEdges()) {
                length += e.length();
            }

            polygonLengths.put(n.getId(), length);

            points.put(n.getId(), n.getPoint());
        }

        // weight the edges whose network edge crosses the mesh edge
        Map<ID, Map<ID, Double>> crossingMap = new HashMap<>();
        for (int i = 0; i < dg.getEdgeCount(); ++i) {
            ComponentGraphEdge g = dg.getEdge(i);
            GraphNode from = g.getSource();
            GraphNode to = g.getTarget();

            MeshVertex<ID> fv = nodes.get(from.getId());
            MeshVertex<ID> tv = nodes.get(to.getId());

            Point2D fp = fv.getPoint();
            Point2D tp = tv.getPoint();
            Edge2D me = new Edge2D(fp, tp);

            Edge2D ve = this.network.getEdge(fv.getId(), tv.getId());
            if (ve == null) {
                // no network edge between this vertex pair
                continue;
            }
            // Only pairs whose network edge crosses the straight segment between the two vertices
            // become connectivity edges.
            if (ve.edgeIntersection(me) != null) {
                cb.addEdge(fv, tv);

                Double length = ve.length();
                // network edge length relative to the source cell perimeter
                double w = length / polygonLengths.get(fv.getId());
                Map<ID, Double> others = crossingMap.get(fv.getId());
                if (others == null) {
                    others = new HashMap<>();
                    crossingMap.put(fv.getId(), others);
                }
                others.put(tv.getId(), w);

                others = crossingMap.get(tv.getId());
                if (others == null) {
                    others = new HashMap<>();
                    crossingMap.put(tv.getId(), others);
                }
                others.put(fv.getId(), w);
            }
        }

        // index is shared with every GraphNodeWrapper and with the listener, and is read below to
        // map topology node ids back to mesh vertices.
        ConnectivityGraph<MeshVertex<ID>> topology = cb.build(new NodeRemapListener(this,index));
        
        ComponentGraph tg = topology.getGraph();
        DoubleVector<Normalizable> weights = 
                new ArrayIndexedStore<>(tg.getEdgeCount());
        MaximumCalculator mc = new MaximumCalculator();
        for (int i = 0; i < tg.getEdgeCount(); ++i) {
            ComponentGraphEdge e = tg.getEdge(i);
            GraphNode s = e.getSource();
            GraphNode t = e.getTarget();
            ID sv = index.get(s.getId()).getId();
            ID tv = index.get(t.getId()).getId();
            Map<ID, Double> others = crossingMap.get(sv);
            // Edges with no recorded crossing keep a null weight slot.
            if (others == null) {
                continue;
            }
            Double w = others.get(tv);
            if (w == null) {
                continue;
            }
            weights.set(i, new ScaledWeight(w));
            mc.update(w);
        }

        // scale all weights with max.
        double mx = mc.getValue();
        for (int i = 0; i < tg.getEdgeCount(); ++i) {
            Normalizable w = weights.get(i);
            if (w != null) {
                w.scale(mx);
            }
        }

        // idMap inverts index, from vertex id to topology node index, so the result can look nodes
        // up by id.
        Map<ID, Integer> idMap  = new HashMap<>();
        for (int i = 0; i < tg.getNodeCount(); ++i) {
            idMap.put(index.get(i).getId(), i);
        }
        
        return new WeightedTriangulation<>(tg, index, weights, points, idMap, boundary, mx);
    }
}
