/*
 * Builds drawable elements for error vectors, converting their points through the given transform
 * into AWT coordinates. A vector within one map becomes a line from start to end with a small
 * light orange dot at the start. Vectors that cross maps become a marker at one end only: a ring
 * at the start, or a square frame at the end. The colour of the line and of the marker centre
 * shows whether the vector's quality meets the required quality.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;
import com.sellenia.ui.graphics.awtgeom.DefaultShapeFactory;
import com.sellenia.ui.graphics.awtgeom.ShapeFactory;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ErrorVectorGraphicsElementFactory {

    /**
     * Radius of the dot drawn at the start of the line.
     */
    private static final double ERROR_VECTOR_END_RADIUS = 2d;
    /**
     * Outer size of the cross-map marker; MAP_ERROR_VECTOR_WIDTH is both its band width and the
     * radius of its centre shape.
     */
    private static final double MAP_ERROR_VECTOR_RADIUS = 6d;
    private static final double MAP_ERROR_VECTOR_WIDTH = 3d;
    private final Transform transform;
    private final ShapeFactory shapeFactory;

    public ErrorVectorGraphicsElementFactory(Transform transform) {
        this.transform = transform;
        shapeFactory = DefaultShapeFactory.getInstance();
    }

    public GraphicsElement create(ErrorVector errorVector, final QualityValue requiredQuality) {
        return createErrorVectorGraphics(errorVector, colorFor(errorVector, requiredQuality));
    }

    private GraphicsElement createErrorVectorGraphics(ErrorVector errorVector, final Color color) {
        final Point2D awtFrom = transform.transform(errorVector.getFromPoint()).toAwtPoint();
        final Point2D awtTo = transform.transform(errorVector.getToPoint()).toAwtPoint();
        final StrokeShapeElement vector = new StrokeShapeElement(new Line2D.Double(awtFrom, awtTo), color);
        final FillShapeElement base = new FillShapeElement(shapeFactory.createCircle(awtFrom, ERROR_VECTOR_END_RADIUS),
            Palette.LIGHT_ORANGE);
        final CompositeGraphicsElement result = new CompositeGraphicsElement();
        result.add(vector);
        result.add(base);
        return result;
    }

    private Color colorFor(ErrorVector errorVector, final QualityValue requiredQuality) {
        // Dark blue when the quality satisfies the requirement, dark red otherwise; the same rule
        // colours both lines and markers.
        return errorVector.getQualityValue().satisfiesQuality(requiredQuality) ? Palette.DARK_BLUE : Palette.DARK_RED;
    }

    public GraphicsElement createErrorVectorToOtherMap(ErrorVector errorVector, final QualityValue requiredQuality) {
        // Marks the start point with a ring of outer radius 6 and band 3 around a centre of radius
        // 3.
        final Point2D awtFrom = transform.transform(errorVector.getFromPoint()).toAwtPoint();
        final Shape disc = shapeFactory.createDisc(awtFrom, MAP_ERROR_VECTOR_RADIUS, MAP_ERROR_VECTOR_WIDTH);
        final Shape center = shapeFactory.createCircle(awtFrom, MAP_ERROR_VECTOR_WIDTH);
        return createMapErrorMarker(colorFor(errorVector, requiredQuality), disc, center);
    }

    public GraphicsElement createErrorVectorFromOtherMap(ErrorVector errorVector, final QualityValue requiredQuality) {
        // Marks the end point instead, using a square frame and a square centre of the same sizes.
        final Point2D awtFrom = transform.transform(errorVector.getToPoint()).toAwtPoint();
        final Shape disc = shapeFactory.createSquareFrame(awtFrom, MAP_ERROR_VECTOR_RADIUS, MAP_ERROR_VECTOR_WIDTH);
        final Shape center = shapeFactory.createSquare(awtFrom, MAP_ERROR_VECTOR_WIDTH);
        return createMapErrorMarker(colorFor(errorVector, requiredQuality), disc, center);
    }

    private GraphicsElement createMapErrorMarker(final Color fillColor, final Shape disc, final Shape center) {
        final CompositeGraphicsElement result = new CompositeGraphicsElement();
        // The quality colour fills the centre; the outer shape is then filled red and outlined in
        // black.
        result.add(new FillShapeElement(center, fillColor));
        result.add(new FillShapeElement(disc, Color.RED));
        result.add(new StrokeShapeElement(disc, Color.BLACK));
        return result;
    }

}
