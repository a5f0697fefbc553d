/*
 * Creates the marker for a scanning location: a small light orange circle with a black outline,
 * centred on the position converted to presentation coordinates.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;

public class DefaultScanningGraphicsFactory implements ScanningGraphicsFactory {

    /**
     * Radius of the marker in presentation units; the circle's bounding box is twice this wide.
     */
    private static final int RADIUS = 3;
    private final MapPresentationModel mapPresentationModel;

    public DefaultScanningGraphicsFactory(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    private Shape frameFromCenterAtPosition(Point2D center, RectangularShape shape) {

        // The corner is offset by RADIUS on both axes, and setFrameFromCenter mirrors it across
        // the center. For a center of (100, 50), the frame runs from (97, 47) to (103, 53).
        double cornerX =  center.getX() + RADIUS;
        double cornerY =  center.getY() + RADIUS;

        Point2D corner = new Point2D.Double(cornerX, cornerY);
        // The passed shape is changed in place and returned.
        shape.setFrameFromCenter(center, corner);

        return shape;
    }

    @Override
    public GraphicsElement createScanningGraphics(Position position) {
        Point2D centerPoint = mapPresentationModel.convertToPresentation(position);

        Shape ellipse = frameFromCenterAtPosition(centerPoint, new Ellipse2D.Double());

        CompositeGraphicsElement root = new CompositeGraphicsElement();

        root.add(new FillShapeElement(ellipse, Palette.LIGHT_ORANGE));
        root.add(new StrokeShapeElement(ellipse, Color.BLACK));

        return root;
    }

}
