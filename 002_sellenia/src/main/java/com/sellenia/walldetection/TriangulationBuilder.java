package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;

import java.util.Iterator;
import java.util.Map;

/**
 * Helpers to build a diagram and a triangulation of a point set.
 * 
 */
public abstract class TriangulationBuilder {

    /**
     * Measures bounds of a point set.
     * Enlarges the box by its larger side, at least by 1.
     *  
     * @param it iterator of points 
     * @return boudning box.
     */
    private static Rectangle2D boundingBox(Iterator<? extends Point2D> it) {
        // An empty point set gets a unit box at the origin, because a bounding box needs at least
        // one point.
        if (!it.hasNext()) {
            return new Rectangle2D(0, 0, 1, 1);
        }
        Rectangle2D r = Rectangle2D.getBoundingBox(it);
        // The margin is the larger side, but at least 1. Points spanning 10 x 4 give m = 10. A
        // single point, or collinear points on an axis, give m = 1, so the box never stays flat.
        double m = Math.max(Math.max(r.getWidth(), r.getHeight()), 1);
        r = r.enlarge(m);

        return r;
    }

    /**
     * Builds a diagram of the given points inside the boundary.
     * 
     * @param points as id -&gt; point (x, y) mappings
     * @param boundary boundary
     * @return full diagram builder
     * @param <T> identifier type
     */
    public static <T> DiagramBuilder<T> buildDiagram(
            Map<T, ? extends Point2D> points, Rectangle2D boundary) {
        // The boundary is set before any point is added, and build runs only after all points are
        // in.
        DiagramBuilder<T> diag = new DiagramBuilderImpl<>();
        diag.setBoundary(boundary.toPolygon());
        points.forEach((id, point) -> {
            diag.addPoint(id, point);
        });
        diag.build();
        return diag;
    }
    
    /**
     * Builds a topological triangulation of the points.
     * @param points as id -&gt; point (x, y) mappings
     * @return full triangulation result
     */
    public static <T> TriangulationResult<T> buildTriangulation(
            Map<T, ? extends Point2D> points) {
        // The same enlarged box bounds both the diagram and the mesh.
        Rectangle2D boundary = boundingBox(points.values().iterator());
        DiagramBuilder<T> diag = buildDiagram(points, boundary);
        
        Diagram<T> diagram = diag.getDiagram();
        Network<T> network = diag.getNetwork();
        MeshBuilder<T> mb = new WeightedMeshBuilder<>();
        
        mb.setup(diagram, network, boundary.toPolygon());
        return mb.build();
    }
}
