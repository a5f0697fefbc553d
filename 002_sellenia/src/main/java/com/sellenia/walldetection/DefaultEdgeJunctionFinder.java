package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.EdgePath2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.config.EdgeDoorMatcherConfig;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Recognises door symbols: a door swing drawn as an arc (a bent path of several edges) about
 * the hinge point, with a radius of a door width and an opening angle of about 90 degrees, whose
 * hinge lies on (or next to) an edge of one of the added layers. The junction found is the hinge
 * with the two radii to the ends of the arc; one of them is the open door leaf, the other lies
 * across the opening.
 */
public class DefaultEdgeJunctionFinder implements EdgeJunctionFinder {

    private static final String NAME = "EdgeJunctionFinder";
    private static final double MIN_OPENING_DEGREES = 60d;
    private static final double MAX_OPENING_DEGREES = 120d;
    /** Allowed deviation of the arc points from the radius, as a share of the radius. */
    private static final double RADIUS_TOLERANCE = 0.2d;

    private final List<LayerEdges> layers = new ArrayList<>();
    private ComponentMetrics metrics = ComponentMetrics.NONE;
    private PrintStreamPool printStreamPool;
    private double doorMinWidthPix;
    private double doorMaxWidthPix;
    private double matchingDistancePix;
    private int junctionCount;

    private static final class LayerEdges {
        final ID layerId;
        final List<? extends Edge2D> edges;

        LayerEdges(ID layerId, List<? extends Edge2D> edges) {
            this.layerId = layerId;
            this.edges = edges;
        }
    }

    @Override
    public void initialize(ComponentMetrics metrics, double scalePixelPerMeter, EdgeDoorMatcherConfig config) {
        this.metrics = metrics != null ? metrics : ComponentMetrics.NONE;
        this.doorMinWidthPix = config.getDoorMinWidthM() * scalePixelPerMeter;
        this.doorMaxWidthPix = config.getDoorMaxWidthM() * scalePixelPerMeter;
        this.matchingDistancePix = config.getDoorOpenEdgeMatchingDistanceM() * scalePixelPerMeter;
        this.metrics.addCounter(NAME, "doorMinWidthPix", doorMinWidthPix);
        this.metrics.addCounter(NAME, "doorMaxWidthPix", doorMaxWidthPix);
        this.metrics.addCounter(NAME, "matchingDistancePix", matchingDistancePix);
    }

    @Override
    public void setDebugOutput(PrintStreamPool printStreamPool) {
        this.printStreamPool = printStreamPool;
    }

    @Override
    public void addLayer(DetectedWall layer) {
        for (LayerEdges added : layers) {
            if (added.layerId.equals(layer.getId())) {
                return;
            }
        }
        layers.add(new LayerEdges(layer.getId(), layer.getSegments()));
    }

    @Override
    public EdgeJunction findJunction(EdgePath2D edgePath) {
        List<Edge2D> edges = edgePath.getEdges();
        if (edges.size() < 2) {
            return null;
        }
        Point2D a = edges.get(0).getBegin();
        Point2D b = edges.get(edges.size() - 1).getEnd();
        Point2D m = pointAtHalfLength(edges);
        double[] center = circumcenter(a, m, b);
        if (center == null) {
            // the path is straight: no swing
            return null;
        }
        double radius = Math.hypot(a.getX() - center[0], a.getY() - center[1]);
        if (radius < doorMinWidthPix || radius > doorMaxWidthPix) {
            return null;
        }
        for (Edge2D edge : edges) {
            double d = Math.hypot(edge.getEnd().getX() - center[0], edge.getEnd().getY() - center[1]);
            if (Math.abs(d - radius) > RADIUS_TOLERANCE * radius) {
                return null;
            }
        }
        double opening = angleDegrees(a, center, b);
        if (opening < MIN_OPENING_DEGREES || opening > MAX_OPENING_DEGREES) {
            return null;
        }
        Point2D hinge = new Point2D(center[0], center[1]);
        ID layerId = nearestLayer(hinge);
        if (layerId == null) {
            return null;
        }
        junctionCount++;
        EdgeJunction junction = new EdgeJunction(layerId, hinge, new Edge2D(hinge, a), new Edge2D(hinge, b), radius);
        if (printStreamPool != null) {
            PrintStream out = printStreamPool.getOutput("door-junctions");
            out.println(hinge.getX() + " " + hinge.getY() + " " + radius + " " + opening);
        }
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Door junction at " + hinge + " width:" + radius + " opening:" + opening);
        }
        return junction;
    }

    private static Point2D pointAtHalfLength(List<Edge2D> edges) {
        double total = 0d;
        for (Edge2D edge : edges) {
            total += edge.length();
        }
        double half = total / 2d;
        double covered = 0d;
        for (Edge2D edge : edges) {
            double length = edge.length();
            if (covered + length >= half && length > 0d) {
                double t = (half - covered) / length;
                return new Point2D(edge.getBegin().getX() + t * (edge.getEnd().getX() - edge.getBegin().getX()),
                        edge.getBegin().getY() + t * (edge.getEnd().getY() - edge.getBegin().getY()));
            }
            covered += length;
        }
        return edges.get(edges.size() - 1).getEnd();
    }

    /**
     * @return the centre of the circle through the three points; null when they are (nearly) on
     *         one line
     */
    static double[] circumcenter(Point2D p1, Point2D p2, Point2D p3) {
        double ax = p1.getX(), ay = p1.getY();
        double bx = p2.getX(), by = p2.getY();
        double cx = p3.getX(), cy = p3.getY();
        double d = 2d * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by));
        double scale = Math.max(1e-9, Math.hypot(bx - ax, by - ay) * Math.hypot(cx - ax, cy - ay));
        if (Math.abs(d) < 1e-6 * scale) {
            return null;
        }
        double a2 = ax * ax + ay * ay, b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
        double ux = (a2 * (by - cy) + b2 * (cy - ay) + c2 * (ay - by)) / d;
        double uy = (a2 * (cx - bx) + b2 * (ax - cx) + c2 * (bx - ax)) / d;
        return new double[] { ux, uy };
    }

    private static double angleDegrees(Point2D a, double[] center, Point2D b) {
        double ux = a.getX() - center[0], uy = a.getY() - center[1];
        double vx = b.getX() - center[0], vy = b.getY() - center[1];
        double cos = (ux * vx + uy * vy) / (Math.hypot(ux, uy) * Math.hypot(vx, vy));
        return Math.toDegrees(Math.acos(Math.max(-1d, Math.min(1d, cos))));
    }

    /**
     * @return the layer with an edge within the matching distance of the point, the nearest one
     *         when several are; null when there is none
     */
    private ID nearestLayer(Point2D point) {
        ID best = null;
        double bestDistance = matchingDistancePix;
        for (LayerEdges layer : layers) {
            for (Edge2D edge : layer.edges) {
                double d = distanceToSegment(point, edge.getBegin(), edge.getEnd());
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = layer.layerId;
                }
            }
        }
        return best;
    }

    static double distanceToSegment(Point2D p, Point2D s, Point2D e) {
        double dx = e.getX() - s.getX(), dy = e.getY() - s.getY();
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0d ? 0d
                : Math.max(0d, Math.min(1d, ((p.getX() - s.getX()) * dx + (p.getY() - s.getY()) * dy) / lengthSquared));
        return Math.hypot(p.getX() - (s.getX() + t * dx), p.getY() - (s.getY() + t * dy));
    }

    @Override
    public void reset() {
        metrics.addCounter(NAME, "junctions", junctionCount);
        layers.clear();
        junctionCount = 0;
    }
}
