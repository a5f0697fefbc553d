/*
 * Triangle of data-carrying points for tessellation. The constructor records it in each vertex's
 * pending list and builds its polygon. linkNeighbors then finds adjacent triangles through those
 * lists, and interpolate blends vertex values at a point. linkNeighbors is only complete once
 * every triangle sharing these vertices has been constructed.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;

import java.util.Iterator;

/**
Triangle which is used for tesselation
*/
public class Triangle {

    /**
    Triangle vertices
    */
    PointWithData[] vertices = new PointWithData[3];

    /**
    Triangle edges
    */
    Edge[] edges;

    /**
    Neigboring triangles of this triangle
    */
    Triangle[] neighbors;

    /**
    Corresponding polygon
    */
    Polygon polygon;

    Triangle(PointWithData a, PointWithData b, PointWithData c) {
        vertices[0] = a;
        vertices[1] = b;
        vertices[2] = c;

        edges = new Edge[3];
        // Edge i lies opposite vertex i, matching neighbors[i] as filled by linkNeighbors.
        edges[0] = new Edge(b, c);
        edges[1] = new Edge(c, a);
        edges[2] = new Edge(a, b);

        neighbors = new Triangle[3];

        a.pending.addLast(this);
        b.pending.addLast(this);
        c.pending.addLast(this);

        ModifiablePolygon polygon = new ModifiablePolygon();

        polygon.addPoint(a);
        polygon.addPoint(b);
        polygon.addPoint(c);

        polygon.complete();

        this.polygon = polygon.getPolygon();
    }

    public double[] interpolate(Point p) {

        double u1 = p.getX();
        double u2 = p.getY();

        double v11 = vertices[0].getX() - u1;
        double v12 = vertices[0].getY() - u2;

        double v21 = vertices[1].getX() - u1;
        double v22 = vertices[1].getY() - u2;

        double v31 = vertices[2].getX() - u1;
        double v32 = vertices[2].getY() - u2;

        // Sum of the three cross products of vertex offsets from p, which is twice the signed
        // triangle area whatever p is; it is zero only for a degenerate triangle.
        double det = v21 * v32 - v31 * v22 - (v11 * v32 - v31 * v12) + v11 * v22 - v21 * v12;
        if (det == 0) {
            return null;
        }

        // k1, k2 and k3 are the barycentric weights of vertices 0, 1 and 2 and sum to one.
        // Example: at vertex 0, v11 and v12 are zero, so k2 and k3 are zero and k1 is one,
        // returning vertex 0's values. A point outside gets a negative weight and is extrapolated.
        double k1 = (v21 * v32 - v31 * v22) / det;
        double k2 = (v31 * v12 - v11 * v32) / det;
        double k3 = (v11 * v22 - v21 * v12) / det;

        double[] result = new double[vertices[0].values.length];
        for (int i = 0; i < result.length; i++) {

            // A NaN at any vertex makes that component NaN rather than mixing into the result.
            if (Double.isNaN(vertices[0].values[i]) || Double.isNaN(vertices[1].values[i]) || Double.isNaN(vertices[2].values[i]))
                result[i] = Double.NaN;
            else
                result[i] = (k1 * vertices[0].values[i] + k2 * vertices[1].values[i] + k3 * vertices[2].values[i]) / (k1 + k2 + k3);
        }

        return result;
    }

    void linkNeighbors() {

        for (int i = 0; i < 3; ++i) {

            int i2 = (i + 1) % 3;
            int i3 = (i + 2) % 3;

            for (Iterator iter2 = vertices[i2].pending.iterator(); iter2.hasNext();) {

                Object neighbor = iter2.next();
                if (neighbor != this) {

                    //common neighbor of i-th vertex
                    if (vertices[i3].pending.contains(neighbor)) {

                        // A triangle other than this one listed at both endpoints of edge i shares
                        // that edge, so it is stored opposite vertex i; only the first match is
                        // kept.
                        neighbors[i] = (Triangle) neighbor;
                        break;
                    }
                }
            }
        }
    }

    public double distanceTo(Point object) {
        return polygon.distance(object);
    }

    public boolean contains(Point point) {
        return polygon.includes(point);
    }

    @Override
    public String toString() {
        return "<" + vertices[0] + "," + vertices[1] + "," + vertices[2] + ">";
    }
}
