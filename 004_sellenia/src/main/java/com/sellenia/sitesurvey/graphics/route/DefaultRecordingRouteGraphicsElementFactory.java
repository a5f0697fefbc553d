/*
 * Builds the map shapes for a recorded route: filled circles for the begin, end and intermediate
 * points, a thick line for each segment, and a triangular arrow halfway along each segment. Route
 * positions are converted to screen coordinates through the shared MapPresentationModel, while the
 * arrow method receives coordinates that are already converted. Segment lines and arrows are
 * shaded by the signal count, which is capped at 127 first, and by the training and testing flags.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class DefaultRecordingRouteGraphicsElementFactory implements RecordingRouteGraphicsElementFactory {
    
    /**
     * Converts route positions into presentation coordinates. Every circle and segment line
     * depends on it, so it must match the view the elements are drawn into.
     */
    public final MapPresentationModel mapPresentationModel;
    public static final Color COLOR_DIRECTION = Color.BLACK;
    public static final Color COLOR_INTERMEDIATE = Color.BLACK;
    public static final double RADIUS_INTERMEDIATE = 2.0;
    public static final Color COLOR_START = Color.GREEN;
    public static final Color COLOR_END = Color.RED;
    /**
     * Radius in presentation units for both the begin and end markers, which differ only in color.
     */
    public static final double RADIUS_END = 3.0;
    public static final Stroke DIRECTION_STROKE = new BasicStroke(2F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final BasicStroke STROKE = new BasicStroke(5F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * Length of the direction arrow along the segment. Segments of this length or shorter get no
     * arrow.
     */
    private static final double ARROW_HEIGHT = 20;
    /**
     * Half the width of the arrow's base, measured along the segment normal on each side.
     */
    private static final double ARROW_BASE_HALF = 7;
    
    public DefaultRecordingRouteGraphicsElementFactory(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
        
    }

    @Override
    public GraphicsElement createRouteEndGraphics(Position position) {
        return createPositionShapeElement(position, COLOR_END, STROKE, RADIUS_END);
    }

    @Override
    public GraphicsElement createRouteBeginGraphics(Position position) {
        return createPositionShapeElement(position, COLOR_START, STROKE, RADIUS_END);
    }

    @Override
    public GraphicsElement createIntermediateRoutePointGraphics(Position position, boolean training, boolean testing) {
        // The training and testing flags have no effect here, so every intermediate point is a
        // black circle of radius 2.
        return createPositionShapeElement(position, COLOR_INTERMEDIATE, STROKE, RADIUS_INTERMEDIATE);
    }

    private ShapeElement createPositionShapeElement(Position position, Color color, BasicStroke stroke,
            double radiusEnd) {
        // The same color is used for the outline and the fill, so the marker is a solid disc.
        return new ShapeElement(createCircle(position.getPoint(), radiusEnd), color, stroke, color);
    }

    /**
     * Converts the route point to presentation space first, so the radius is in screen units and
     * does not change with map zoom.
     */
    private Shape createCircle(Point<Double> point, double radius) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        Point2D center = mapPresentationModel.convertToPresentation(point);
        // A corner offset by the radius on both axes frames a circle of diameter 2·radius. For
        // example, center (100, 50) and radius 3 give the frame 97..103 by 47..53.
        Point2D corner  = new Point2D.Double(center.getX() + radius, center.getY() + radius);
        ellipse.setFrameFromCenter(center, corner);
        return ellipse;
    }

    @Override
    public GraphicsElement createRouteSegmentDirectionMarker(Vector2D pos1, Vector2D pos2, int signals, boolean training, boolean testing, boolean enabled) {
        // The vector from pos1 to pos2. Every arrow vertex is computed relative to pos1 and then
        // moved back by adding pos1.
        final Vector2D ab = pos2.minus(pos1);
        // Leaves room for the whole arrow. Where the length is at most 20, no marker is drawn.
        if (ab.getLength() <= ARROW_HEIGHT) return new NullGraphicsElement();
        final Vector2D abhalf = ab.multiply(0.5);
        final Vector2D abunit = ab.toUnitVector();
        final Vector2D normal = abunit.calculateNormalVector();
        Vector2D halfHeight = ab.toLength(ARROW_HEIGHT/2.0);
        Vector2D baseOffset = normal.toLength(ARROW_BASE_HALF);
        // Worked example for a horizontal segment of length 40: abhalf is 20 and halfHeight is 10,
        // so the base corners lie 10 along the segment and 7 to each side of it, and the tip lies
        // 30 along it. The arrow is centred on the midpoint and points from pos1 towards pos2.
        Vector2D aSide = abhalf.plus(halfHeight.invert()).plus(baseOffset);
        Vector2D bSide = abhalf.plus(halfHeight.invert()).plus(baseOffset.invert());
        Vector2D tip   = abhalf.plus(halfHeight);
        GeneralPath surveyDirection = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        // Three connected line segments close the triangle base corner → base corner → tip → back
        // to the first corner, so the path can be filled.
        surveyDirection.append(new Line2D.Double(toPoint2D(pos1.plus(aSide)), toPoint2D(pos1.plus(bSide))), true);
        surveyDirection.append(new Line2D.Double(toPoint2D(pos1.plus(bSide)), toPoint2D(pos1.plus(tip))), true);
        surveyDirection.append(new Line2D.Double(toPoint2D(pos1.plus(tip)), toPoint2D(pos1.plus(aSide))), true);
        // Capping the count at 127 keeps 128 + signals at or below 255, the largest component
        // Color accepts.
        signals = limitSignalMaximum(signals);
        Color interior = makeColorForSignals(signals, training, testing);
        return new ShapeElement(surveyDirection, COLOR_DIRECTION, DIRECTION_STROKE, interior);
    }

    @Override
    public GraphicsElement createRouteSegmentLineGraphics(Position pos1, Position pos2, int signals, boolean training,
            boolean testing, boolean enabled) {
        Line2D.Double line = new Line2D.Double();
        Point2D presentationPoint1 = mapPresentationModel.convertToPresentation(pos1);
        Point2D presentationPoint2 = mapPresentationModel.convertToPresentation(pos2);
        line.setLine(presentationPoint1, presentationPoint2);
        signals = limitSignalMaximum(signals);
        Color lineColor = makeColorForSignals(signals, training, testing);
        return new ShapeElement(line, lineColor, STROKE, lineColor);
    }

    private Color makeColorForSignals(int signals, boolean training, boolean testing) {
        // The green component rises with the signal count. For example, 50 signals give 178, and
        // the capped maximum of 127 gives 255.
        int signalAddedComponent = 128+signals;
        Color color = makeGreenSignalColor(signalAddedComponent);
        // Only the testing-only case picks a different helper. The other three combinations,
        // including neither flag, all give the green variant.
        if (testing && !training)
            color = makeYellowSignalColor(signalAddedComponent);
        else if (training && !testing)
            color = makeGreenSignalColor(signalAddedComponent);
        else if (training && testing)
            color = makeGreenSignalColor(signalAddedComponent);
        return color;
    }
    
    private Color makeGreenSignalColor(int signalAddedComponent) {
        // Alpha 128 makes the segment half transparent, so the map stays visible underneath.
        return new Color(0, signalAddedComponent, 0, 128);
    }
    
    private Color makeYellowSignalColor(int signalAddedComponent) {
        // Full blue plus the signal-dependent green, at the same half transparency.
        return new Color(0, signalAddedComponent, 255, 128);
    }

    private static Point2D toPoint2D(Vector2D v) {
        return new Point2D.Double(v.getX(), v.getY());
    }
    
    /**
     * Caps only the upper end. A count of 200 becomes 127, and values below 128 pass unchanged.
     */
    private int limitSignalMaximum(int signals) {
        if (signals >= 128)
            signals = 127;
        return signals;
    }

    @Override
    public GraphicsElement createIntermediateRoutePointFromOtherMapGraphics(Position position) {
        // This factory draws nothing for points that come from another map.
        return new NullGraphicsElement();
    }

}
