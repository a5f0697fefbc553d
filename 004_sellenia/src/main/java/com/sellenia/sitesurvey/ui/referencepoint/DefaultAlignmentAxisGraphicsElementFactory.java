/*
 * Builds the on-screen drawing for one alignment axis on the map currently shown. It looks up the
 * axis position for that map and transforms it to screen coordinates. Around that point it
 * composes a filled circle with a crosshair and a name label. An axis with no known position on
 * the map yields an empty element, so nothing is drawn.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.ui.accesspoint.LabelElement;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class DefaultAlignmentAxisGraphicsElementFactory implements AlignmentAxisGraphicsElementFactory {

    /**
     * Screen-pixel distance the name label is raised above the axis point.
     */
    private static final int NAME_LABEL_Y_OFFSET = 10;
    /**
     * Screen-pixel radius of the circle drawn at the axis point.
     */
    private static final int POSITION_MARKER_RADIUS = 3;
    /**
     * Screen-pixel half-length of each crosshair line; the label is also placed relative to it.
     */
    private static final int CROSSHAIR_LINE_OFFSET = 6;

    private final MapPresentationModel mapPresentationModel;

    public DefaultAlignmentAxisGraphicsElementFactory(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public GraphicsElement create(AlignmentAxis axis) {
        // The position is per map, so the same axis may be drawn on one floor and be absent on
        // another.
        Position position = axis.getPositionForMap(mapPresentationModel.getMap());
        if (position.isUnknown()) {
            return new NullGraphicsElement();
        }
        // Model coordinates become screen pixels here, and every offset below is in pixels.
        Point<Double> pointOnScreen = mapPresentationModel.getTransform().transform(position.getPoint());
        CompositeGraphicsElement composite = new CompositeGraphicsElement();
        composite.add(createPositionMarker(pointOnScreen));
        composite.add(createNameLabel(axis, pointOnScreen));
        return composite;
    }

    private LabelElement createNameLabel(AlignmentAxis axis, Point<Double> point) {
        // For a screen point (100.7, 50.2), intValue truncates to 100 and 50, so the label goes to
        // (100 + 6 + 2, 50 - 10) = (108, 40), 2 px right of the crosshair end.
        int labelX = point.getX().intValue() + CROSSHAIR_LINE_OFFSET + 2;
        int labelY = point.getY().intValue() - NAME_LABEL_Y_OFFSET;
        return new LabelElement(labelX, labelY, axis.getName(), true, Palette.translucent(Color.WHITE, 200), point);
    }

    private CompositeGraphicsElement createPositionMarker(Point<Double> point) {
        CompositeGraphicsElement composite = new CompositeGraphicsElement();
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        // The corner is placed one radius from the centre on both axes, so the frame is 6 by 6 px.
        // For centre (100, 50) it spans 97 to 103 and 47 to 53.
        ellipse.setFrameFromCenter(point.getX(), point.getY(),
                point.getX() + POSITION_MARKER_RADIUS,
                point.getY() + POSITION_MARKER_RADIUS);
        ShapeElement border = new ShapeElement(ellipse, Color.BLACK);
        FillShapeElement inside = new FillShapeElement(ellipse, Palette.translucent(Color.GREEN, 128));

        // The crosshair lines reach 6 px on each side of the point, so they stick 3 px out past
        // the circle.
        Line2D.Double horizontalLine = new Line2D.Double(point.getX() - CROSSHAIR_LINE_OFFSET, point.getY(),
                point.getX() + CROSSHAIR_LINE_OFFSET, point.getY());
        Line2D.Double verticalLine = new Line2D.Double(point.getX(), point.getY() - CROSSHAIR_LINE_OFFSET,
                point.getX(), point.getY() + CROSSHAIR_LINE_OFFSET);
        ShapeElement horizontal = new ShapeElement(horizontalLine, Color.BLACK);
        ShapeElement vertical = new ShapeElement(verticalLine, Color.BLACK);
        composite.add(inside);
        composite.add(border);
        composite.add(horizontal);
        composite.add(vertical);
        return composite;
    }
}
