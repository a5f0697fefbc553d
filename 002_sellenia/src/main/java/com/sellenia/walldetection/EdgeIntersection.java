/*
 * Records one point where the owning edge meets another edge. It classifies that point relative to
 * the owning edge: near its middle, at an endpoint with a near-90 or near-45 degree angle, or
 * undefined. The caller stores the result of classify in intersectionType.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;

class EdgeIntersection {
    Point2D          point;
    public IntersectionType intersectionType;
    /**
     * The edge that was met, not the edge that owns this record; the owner is passed to classify.
     */
    LayeredEdge2D    otherEdge;

    public EdgeIntersection(LayeredEdge2D edge, Point2D intersectionPoint) {
        otherEdge = edge;
        point = intersectionPoint;
    }

    public IntersectionType classify(LayeredEdge2D myEdge,
            double allowed90degreeAngleDelta,
            double allowed45degreeAngleDelta) {

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("classify current:" + myEdge + " other:" + otherEdge + " intersection:" + point);
        }

        double myLenght = myEdge.length();
        // The Middle tolerance is 5% of the owning edge's length, so a 200-pixel edge counts a hit
        // within 10 pixels of its midpoint as Middle.
        double fivePercent = myLenght * 0.05;
        Point2D middlePoint = myEdge.getMiddle();

        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("myLenght:" + myLenght + " fivePercent:" + fivePercent + " middlePoint:" + middlePoint);
        }
        // Middle is tested before the endpoints. An endpoint lies half a length from the midpoint,
        // so an endpoint hit can fall inside the 5% window only for a zero-length edge.
        if (middlePoint.distance(point) <= fivePercent) {
            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("Middle");
            }
            return IntersectionType.Middle;
        }

        // A hit counts as an endpoint only within 0.001 of begin or end. A hit elsewhere that is
        // not Middle falls through to Undefined without any angle test.
        if (myEdge.getBegin().distance(point) < 0.001
                || myEdge.getEnd().distance(point) < 0.001) {
            double radians = myEdge.getVector().getAngle(otherEdge.getVector());
            double angleDegrees = Math.toDegrees(radians);

            if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                WallDetectorLogger.getDebugLogger().trace("edgeAngleDegrees:" + angleDegrees);
            }

            // The 90 degree test runs first, so when both tolerances would accept an angle the
            // result is Endpoint90. An endpoint angle that matches neither test returns Undefined.
            if (Math.abs(angleDegrees - 90) <= (allowed90degreeAngleDelta)) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("Endpoint90");
                }
                return IntersectionType.Endpoint90;
            } else if (AngleMath.getAngleDeltaDegrees(angleDegrees, 45, 90) <= allowed45degreeAngleDelta) {
                if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
                    WallDetectorLogger.getDebugLogger().trace("EndpointAbout45");
                }
                return IntersectionType.EndpointAbout45;
            }
        }
        if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
            WallDetectorLogger.getDebugLogger().trace("Undefined");
        }
        return IntersectionType.Undefined;
    }
}
