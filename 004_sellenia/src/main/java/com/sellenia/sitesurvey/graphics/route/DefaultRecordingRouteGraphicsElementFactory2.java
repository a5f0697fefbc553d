/*
 * Builds the map shapes for a recorded route: circles with a black outline for points, and a
 * filled, outlined band for each enabled segment with an arrow at its midpoint once the segment is
 * long enough. Colors come from light/dark palette pairs picked by the training and testing flags,
 * and the segment fill is blended between the pair by the signal count out of 100. A mutable scale
 * multiplies radii, the band width and the arrow size; it is read when each element is created, so
 * setScale changes only elements built after the call.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.geom.VectorRectangle;
import com.sellenia.ui.graphics.geom.VectorTriangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DefaultRecordingRouteGraphicsElementFactory2 implements RecordingRouteGraphicsElementFactory {
    
    public final MapPresentationModel mapPresentationModel;
    /**
     * Base radius of the begin and end markers, multiplied by the current scale.
     */
    public static final double RADIUS_END = 4.0;
    public static final BasicStroke STROKE = new BasicStroke(5F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * The signal count that gives a full blend to the dark color. Counts are not capped against
     * it.
     */
    private static final int MAX_SIGNALS = 100;
    /**
     * Size multiplier read at creation time. It does not change elements that already exist.
     */
    private double scale = 1.0;
    
    public DefaultRecordingRouteGraphicsElementFactory2(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public GraphicsElement createRouteEndGraphics(Position position) {
        // Begin and end markers look the same: createPositionShapeElement fills them dark green
        // with a black outline.
        return createPositionShapeElement(position, Palette.LIGHT_GREEN, STROKE, RADIUS_END);
    }

    @Override
    public GraphicsElement createRouteBeginGraphics(Position position) {
        return createPositionShapeElement(position, Palette.LIGHT_GREEN, STROKE, RADIUS_END);
    }

    @Override
    public GraphicsElement createIntermediateRoutePointGraphics(Position position, boolean training, boolean testing) {
        // The intermediate point is filled with the light color for the flag combination and given
        // a black outline on the same circle.
        Shape circle = createCircle(mapPresentationModel.convertToPresentation(position), 3.0 * scale);
        CompositeGraphicsElement compositeGraphicsElement = new CompositeGraphicsElement();
        compositeGraphicsElement.add(new FillShapeElement(circle, getColor1(training, testing)));
        compositeGraphicsElement.add(new StrokeShapeElement(circle, Color.BLACK));
        return compositeGraphicsElement;
    }
    
    @Override
    public GraphicsElement createIntermediateRoutePointFromOtherMapGraphics(Position position) {
        Shape circle = createCircle(mapPresentationModel.convertToPresentation(position), 3.0 * scale);
        CompositeGraphicsElement compositeGraphicsElement = new CompositeGraphicsElement();
        // A white fill with a black outline marks a point whose neighbouring route points are not
        // all visible on this map.
        compositeGraphicsElement.add(new FillShapeElement(circle, Color.WHITE));
        compositeGraphicsElement.add(new StrokeShapeElement(circle, Color.BLACK));
        return compositeGraphicsElement;
    }

    private GraphicsElement createPositionShapeElement(Position position, Color color, BasicStroke stroke,
            double radius) {
        // The radius is scaled after the position is converted, so it stays in presentation units.
        final Shape shape = createCircle(position.getPoint(), radius * scale);
        FillShapeElement fillShapeElement = new FillShapeElement(shape , Palette.DARK_GREEN);
        StrokeShapeElement strokeShapeElement = new StrokeShapeElement(shape , Color.BLACK);
        
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add(fillShapeElement);
        root.add(strokeShapeElement);
        return root;
    }

    /**
     * Overload for model points: it converts to presentation space and then delegates to the
     * Point2D overload.
     */
    private Shape createCircle(Point<Double> point, double radius) {
        Point2D center = mapPresentationModel.convertToPresentation(point);
        return createCircle(center, radius);
    }

    private Shape createCircle(Point2D center, double radius) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        // A corner offset by the radius frames a circle of diameter 2·radius around the center.
        Point2D corner  = new Point2D.Double(center.getX() + radius, center.getY() + radius);
        ellipse.setFrameFromCenter(center, corner);
        return ellipse;
    }

    @Override
    public GraphicsElement createRouteSegmentDirectionMarker(Vector2D pos1, Vector2D pos2, int signals, boolean training, boolean testing, boolean enabled) {
        // Direction arrows are drawn as part of the segment graphics in
        // createRouteSegmentLineGraphics, so this marker is always empty.
        return new NullGraphicsElement();
    }

    @Override
    public GraphicsElement createRouteSegmentLineGraphics(Position pos1, Position pos2, int signals, boolean training,
            boolean testing, boolean enabled) {
        // A segment whose interval includes unknown positions draws nothing.
        if(!enabled) return new NullGraphicsElement();
        Vector2D v1 = mapPresentationModel.convertToPresentationVector(pos1);
        Vector2D v2 = mapPresentationModel.convertToPresentationVector(pos2);
        // A band between the two presentation points, sized by 2·scale, whose outline path is
        // filled and then stroked.
        VectorRectangle rectangle = new VectorRectangle(v1, v2, 2.0 * scale);
        GeneralPath path = rectangle.toPath();
        
        CompositeGraphicsElement compositeGraphicsElement = new CompositeGraphicsElement();
        Color color = makeColorForSignals(signals, training, testing);
        compositeGraphicsElement.add(new FillShapeElement(path, color));

        compositeGraphicsElement.add(new StrokeShapeElement(path, Color.BLACK, new BasicStroke(1.0F)));

        // The length test uses the unscaled threshold 15, while the triangle itself is scaled.
        Vector2D fromV1ToV2 = Vector2D.fromTo(v1, v2);
        if(fromV1ToV2.getLength() > 15.0) {
            // The triangle is centred on the segment midpoint v1 + (v2 − v1)/2, with v2 passed as
            // its reference point, and has dimensions 15·scale and 8·scale.
            VectorTriangle triangle = VectorTriangle.createFromCenter(v1.plus(fromV1ToV2.multiply(0.5)), v2, 15.0 * scale, 8.0 * scale);
            Shape triangleShape = triangle.toPath();
            
            compositeGraphicsElement.add(new FillShapeElement(triangleShape, getColor1(training, testing)));
            compositeGraphicsElement.add(new StrokeShapeElement(triangleShape, Color.BLACK));
        }        
        return compositeGraphicsElement;
    }

    private Color makeColorForSignals(int signals, boolean training, boolean testing) {
        // For example, 50 signals give 0.5, halfway between the light and dark colors. Counts
        // above 100 give a ratio above 1, which is passed to colorBetween as it is.
        double ratio = (signals/((double) MAX_SIGNALS));
        return Palette.colorBetween(getColor1(training, testing), getColor2(training, testing), ratio);
    }
    
    /**
     * Light end of the pair: yellow for testing only, green for training only, red for both, and
     * light gray at alpha 64 for neither.
     */
    private Color getColor1(boolean training, boolean testing) {
        Color color;
        if (testing && !training)
                color = Palette.LIGHT_YELLOW;
        else if (training && !testing)
            color = Palette.LIGHT_GREEN;
        else  if (training && testing)
            color = Palette.LIGHT_RED;        
        else
            color = Palette.translucent(Palette.LIGHT_GRAY, 64);
        
        return color;
    }

    /**
     * Dark end of the same pairing, with dark gray at alpha 64 when neither flag is set.
     */
    private Color getColor2(boolean training, boolean testing) {
        Color color;
        if (testing && !training)
                color = Palette.DARK_YELLOW;
        else if (training && !testing)
            color = Palette.DARK_GREEN;
        else  if (training && testing)
            color = Palette.DARK_RED;        
        else
            color = Palette.translucent(Palette.DARK_GRAY, 64);
        
        return color;
        
    }
    

    static Point2D toPoint2D(Vector2D v) {
        return new Point2D.Double(v.getX(), v.getY());
    }
    
    /**
     * Takes effect on the next elements the factory creates.
     */
    public void setScale(double scale) {
        this.scale  = scale;
    }

}
