package com.sellenia.geometry2d;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * A path through points in the plane, made of the edges between consecutive points.
 */
public class EdgePath2D {

    private final List<Point2D> points;

    public EdgePath2D(List<? extends Point2D> points) {
        this.points = Collections.unmodifiableList(new ArrayList<Point2D>(points));
    }

    public List<Point2D> getPoints() {
        return points;
    }

    public List<Edge2D> getEdges() {
        List<Edge2D> edges = new ArrayList<Edge2D>(Math.max(points.size() - 1, 0));
        for (int i = 1; i < points.size(); i++) {
            edges.add(new Edge2D(points.get(i - 1), points.get(i)));
        }
        return edges;
    }

    public double length() {
        double total = 0;
        for (Edge2D edge : getEdges()) {
            total += edge.length();
        }
        return total;
    }

    /**
     * Visits points along the path every distance (measured along the path, starting at its first
     * point), each with the edge it lies on.
     */
    public void samplePathWithDistance(double distance, BiConsumer<Point2D, Edge2D> handler) {
        if (distance <= 0) {
            throw new IllegalArgumentException("Sampling distance must be positive: " + distance);
        }
        double next = 0;
        double walked = 0;
        for (Edge2D edge : getEdges()) {
            double length = edge.length();
            while (next <= walked + length) {
                handler.accept(length == 0 ? edge.getBegin() : edge.pointAt((next - walked) / length), edge);
                next += distance;
            }
            walked += length;
        }
    }

    /** Visits the given number of points spread evenly along the path, ends included. */
    public void samplePathWithNPoints(int count, BiConsumer<Point2D, Edge2D> handler) {
        double total = length();
        if (count <= 0 || points.isEmpty()) {
            return;
        }
        if (count == 1 || total == 0) {
            List<Edge2D> edges = getEdges();
            handler.accept(points.get(0), edges.isEmpty() ? new Edge2D(points.get(0), points.get(0)) : edges.get(0));
            return;
        }
        double step = total / (count - 1);
        int visited = 0;
        double walked = 0;
        List<Edge2D> edges = getEdges();
        for (int e = 0; e < edges.size() && visited < count; e++) {
            Edge2D edge = edges.get(e);
            double length = edge.length();
            boolean last = e == edges.size() - 1;
            while (visited < count && (visited * step <= walked + length + 1e-9 * total || last)) {
                double along = Math.min(visited * step - walked, length);
                handler.accept(length == 0 ? edge.getBegin() : edge.pointAt(along / length), edge);
                visited++;
            }
            walked += length;
        }
    }

    /** Prints the path as "x y pathIndex pointIndex" lines, then a blank line. */
    public void print(PrintStream out, int pathIndex, int tag) {
        for (Point2D point : points) {
            out.println(point.getX() + " " + point.getY() + " " + pathIndex + " " + tag);
        }
        out.println();
    }
}
