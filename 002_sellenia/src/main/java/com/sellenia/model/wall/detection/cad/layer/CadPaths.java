package com.sellenia.model.wall.detection.cad.layer;

import com.sellenia.geometry2d.Point2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The paths of a CAD layer, as drawn (pixel coordinates): each path is a sequence of segments
 * (move to, line to, close path), like an SVG path. Positions along a path are measured by the
 * drawn length from its start; move segments add no length.
 */
public class CadPaths {

    public enum PathSegType {
        UNKNOWN, MOVETO, LINETO, CLOSEPATH
    }

    private static final class Segment {
        final PathSegType type;
        final double x;
        final double y;
        /** start point of the segment, the end of the previous one */
        final double fromX;
        final double fromY;
        final double length;

        Segment(PathSegType type, double fromX, double fromY, double x, double y) {
            this.type = type;
            this.fromX = fromX;
            this.fromY = fromY;
            this.x = x;
            this.y = y;
            this.length = type == PathSegType.MOVETO ? 0d : Math.hypot(x - fromX, y - fromY);
        }
    }

    private static final class Path {
        final List<Segment> segments = new ArrayList<>();
        double subPathStartX;
        double subPathStartY;
        double totalLength;

        Segment last() {
            return segments.get(segments.size() - 1);
        }
    }

    private final List<Path> paths = new ArrayList<>();

    /**
     * Starts a new path at the given point.
     *
     * @return the index of the new path
     */
    public int moveTo(double x, double y) {
        Path path = new Path();
        paths.add(path);
        appendMove(path, x, y);
        return paths.size() - 1;
    }

    /**
     * Draws a line from the current point of the current path.
     */
    public void lineTo(double x, double y) {
        Path path = current();
        Segment last = path.last();
        add(path, new Segment(PathSegType.LINETO, last.x, last.y, x, y));
    }

    /**
     * Draws a line back to the start of the current sub path.
     */
    public void closePath() {
        Path path = current();
        Segment last = path.last();
        add(path, new Segment(PathSegType.CLOSEPATH, last.x, last.y, path.subPathStartX, path.subPathStartY));
    }

    private void appendMove(Path path, double x, double y) {
        path.subPathStartX = x;
        path.subPathStartY = y;
        add(path, new Segment(PathSegType.MOVETO, x, y, x, y));
    }

    private static void add(Path path, Segment segment) {
        path.segments.add(segment);
        path.totalLength += segment.length;
    }

    private Path current() {
        if (paths.isEmpty()) {
            throw new IllegalStateException("No path started, call moveTo first");
        }
        return paths.get(paths.size() - 1);
    }

    public int getNumberOfPaths() {
        return paths.size();
    }

    public int getNumPathSegments(int pathIndex) {
        return paths.get(pathIndex).segments.size();
    }

    public PathSegType getPathSegType(int pathIndex, int segmentIndex) {
        List<Segment> segments = paths.get(pathIndex).segments;
        if (segmentIndex < 0 || segmentIndex >= segments.size()) {
            return PathSegType.UNKNOWN;
        }
        return segments.get(segmentIndex).type;
    }

    /**
     * @return the drawn length of a path
     */
    public float getTotalLenght(int pathIndex) {
        return (float) paths.get(pathIndex).totalLength;
    }

    /**
     * @return the index of the segment drawn at the given length from the start of the path;
     *         the last segment for lengths past the end
     */
    public int getPathSegAtLength(int pathIndex, float distFromStart) {
        List<Segment> segments = paths.get(pathIndex).segments;
        double covered = 0d;
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            if (segment.length > 0d && distFromStart <= covered + segment.length) {
                return i;
            }
            covered += segment.length;
        }
        return segments.size() - 1;
    }

    /**
     * @return the point at the given drawn length from the start of the path; the end point for
     *         lengths past the end, null for an empty path
     */
    public Point2D getPointAt(int pathIndex, float distFromStart) {
        List<Segment> segments = paths.get(pathIndex).segments;
        if (segments.isEmpty()) {
            return null;
        }
        double covered = 0d;
        for (Segment segment : segments) {
            if (segment.length > 0d && distFromStart <= covered + segment.length) {
                double t = Math.max(0d, (distFromStart - covered) / segment.length);
                return new Point2D(segment.fromX + t * (segment.x - segment.fromX),
                        segment.fromY + t * (segment.y - segment.fromY));
            }
            covered += segment.length;
        }
        Segment last = segments.get(segments.size() - 1);
        return new Point2D(last.x, last.y);
    }

    /**
     * @return the path as an SVG path element
     */
    public String getPathXML(int pathIndex) {
        StringBuilder d = new StringBuilder();
        for (Segment segment : paths.get(pathIndex).segments) {
            if (d.length() > 0) {
                d.append(' ');
            }
            switch (segment.type) {
            case MOVETO:
                d.append(String.format(Locale.ROOT, "M %.3f %.3f", segment.x, segment.y));
                break;
            case LINETO:
                d.append(String.format(Locale.ROOT, "L %.3f %.3f", segment.x, segment.y));
                break;
            case CLOSEPATH:
                d.append('Z');
                break;
            default:
                break;
            }
        }
        return "<path d=\"" + d + "\" fill=\"none\" stroke=\"black\"/>";
    }
}
