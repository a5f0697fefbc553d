/*
 * Draws the active scanning as a small circle. The scanning's route position is mapped through the
 * given Transform, and the ShapeFactory makes a circle of radius 5 at that point, drawn with the
 * dark orange and light yellow palette colors.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;
import com.sellenia.ui.graphics.awtgeom.DefaultShapeFactory;
import com.sellenia.ui.graphics.awtgeom.ShapeFactory;

public class DefaultActiveScanningGraphicsFactory implements ActiveScanningGraphicsFactory {
    /**
     * The circle is built after the transform, so this radius is in transformed coordinates, not
     * in position units.
     */
    private static final double RADIUS = 5;
    private final ShapeFactory shapeFactory;
    private final Transform transform;

    public static ActiveScanningGraphicsFactory create(Transform transform) {
        // Convenience constructor path that uses the shared default shape factory.
        return new DefaultActiveScanningGraphicsFactory(transform, DefaultShapeFactory.getInstance());
    }

    public DefaultActiveScanningGraphicsFactory(Transform transform, ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
        this.transform = transform;
    }

    public GraphicsElement createGraphics(RouteScanning recordingScanning) {
        Position position = recordingScanning.position();
        Point<Double> transformedPoint = transform.transform(position.getPoint());
        return new ShapeElement(shapeFactory.createCircle(transformedPoint.toAwtPoint(), RADIUS), Palette.DARK_ORANGE,
                ShapeElement.DEFAULT_STROKE, Palette.LIGHT_YELLOW);
    }
}
