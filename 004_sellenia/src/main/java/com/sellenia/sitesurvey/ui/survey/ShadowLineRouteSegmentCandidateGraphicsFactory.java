/*
 * Draws a route segment candidate as a thick, dashed, round-capped line between two map points
 * converted to presentation coordinates. The line is filled in a grey-green tint that grows
 * greener with depth. It is outlined in black by drawing the border of the same stroked shape.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ShadowLineRouteSegmentCandidateGraphicsFactory
        implements RouteSegmentCandidateGraphicsFactory {

    /**
     * A single dash length of 10 gives dashes and gaps of 10 units each.
     */
    private final float[] dash = new float[] {10};
    /**
     * Width 5, round caps and joins, miter limit 10, dash phase 0. This stroke is shared by both
     * the colored line and its outline.
     */
    private final Stroke stroke = new BasicStroke(5, BasicStroke.CAP_ROUND,
                                                  BasicStroke.JOIN_ROUND, 10, dash, 0);
    private final MapPresentationModel mapPresentationModel;

    /**
     * A null presentation model is rejected here, because every element creation converts points
     * through it.
     */
    public ShadowLineRouteSegmentCandidateGraphicsFactory(MapPresentationModel mapPresentationModel) {
        if (mapPresentationModel == null) {
            throw new IllegalArgumentException("mapPresentationModel: null");
        }
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public GraphicsElement createSegmentCandidateElement(Point<Double> start,
                                                         Point<Double> end,
                                                         int depth) {
        Line2D.Double line = new Line2D.Double();
        Point2D presentationPoint1 = this.mapPresentationModel.convertToPresentation(start);
        Point2D presentationPoint2 = this.mapPresentationModel.convertToPresentation(end);
        line.setLine(presentationPoint1, presentationPoint2);
        // Clamps depth so the green component stays within 255: depth 200 becomes 127, giving
        // Color(128, 255, 128), while depth 0 gives plain grey (128, 128, 128).
        if (depth >= 128) {
            depth = 127;
        }
        Color lineColor = new Color(128, 128 + depth, 128);
        CompositeGraphicsElement element = new CompositeGraphicsElement();
        element.add(new ShapeElement(line, lineColor, this.stroke));
        // The stroked shape's border, drawn in black, outlines the dashed colored line.
        element.add(new StrokeShapeElement(this.stroke.createStrokedShape(line), Color.BLACK));
        return element;
    }
}
