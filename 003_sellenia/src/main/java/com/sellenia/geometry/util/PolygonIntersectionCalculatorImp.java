package com.sellenia.geometry.util;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clips the base polygon by convex polygons, such as grid cells (Sutherland-Hodgman). Corners are
 * made through the point factory, so equal corners are shared.
 */
public class PolygonIntersectionCalculatorImp implements PolygonIntersectionCalculator {

    private static final double MIN_AREA = 1e-12;

    private Polygon basePolygon;
    private IdentityPointFactory pointFactory;

    public void init(Polygon basePolygon, IdentityPointFactory pointFactory) {
        this.basePolygon = basePolygon;
        this.pointFactory = pointFactory;
    }

    public Polygon getBasePolygon() {
        return basePolygon;
    }

    /** @param polygon a convex polygon. */
    public List calculateIntersection(Polygon polygon) {
        List<Point> clip = new ArrayList<Point>(polygon.getPoints());
        if (clip.size() > 1 && samePlace(clip.get(0), clip.get(clip.size() - 1))) {
            clip.remove(clip.size() - 1);
        }
        if (clip.size() < 3) {
            return Collections.EMPTY_LIST;
        }
        boolean counterClockwise = signedArea(clip) > 0;
        List<Point> output = new ArrayList<Point>(basePolygon.getPoints());
        for (int i = 0; i < clip.size() && !output.isEmpty(); i++) {
            Point a = clip.get(i);
            Point b = clip.get((i + 1) % clip.size());
            List<Point> input = output;
            output = new ArrayList<Point>();
            for (int j = 0; j < input.size(); j++) {
                Point current = input.get(j);
                Point previous = input.get((j + input.size() - 1) % input.size());
                boolean currentIn = inside(current, a, b, counterClockwise);
                boolean previousIn = inside(previous, a, b, counterClockwise);
                if (currentIn) {
                    if (!previousIn) {
                        output.add(crossing(previous, current, a, b));
                    }
                    output.add(current);
                } else if (previousIn) {
                    output.add(crossing(previous, current, a, b));
                }
            }
        }
        if (output.size() < 3 || Math.abs(signedArea(output)) < MIN_AREA) {
            return Collections.EMPTY_LIST;
        }
        output.add(output.get(0));
        List result = new ArrayList(1);
        result.add(new Polygon(output));
        return result;
    }

    private static boolean inside(Point p, Point a, Point b, boolean counterClockwise) {
        int side = Edge.onSide(p, a, b);
        return counterClockwise ? side >= 0 : side <= 0;
    }

    private Point crossing(Point p, Point q, Point a, Point b) {
        double dx1 = q.getX() - p.getX();
        double dy1 = q.getY() - p.getY();
        double dx2 = b.getX() - a.getX();
        double dy2 = b.getY() - a.getY();
        double denominator = dx1 * dy2 - dy1 * dx2;
        double t = denominator == 0 ? 0 : ((a.getX() - p.getX()) * dy2 - (a.getY() - p.getY()) * dx2) / denominator;
        double x = p.getX() + t * dx1;
        double y = p.getY() + t * dy1;
        return pointFactory != null ? pointFactory.createColoredPoint(x, y) : new Point(x, y);
    }

    private static double signedArea(List<Point> points) {
        double sum = 0;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            sum += points.get(j).getX() * points.get(i).getY() - points.get(i).getX() * points.get(j).getY();
        }
        return sum / 2;
    }

    private static boolean samePlace(Point a, Point b) {
        return a.getX() == b.getX() && a.getY() == b.getY();
    }
}
