/*
 * Creates spectrum markers at map positions: a circle filled blue for power or red for duty cycle,
 * outlined in black. Both kinds share one private builder that converts the position through the
 * map transform.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

public class DefaultSpectrumGraphicsFactory implements SpectrumGraphicsFactory {

    private final MapPresentationModel mapPresentationModel;

    public DefaultSpectrumGraphicsFactory(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    @Override
    public GraphicsElement createPowerMarker(Position position) {
        return create(position, Color.BLUE);
    }

    @Override
    public GraphicsElement createDutyCycleMarker(Position position) {
        return create(position, Color.RED);
    }

    private CompositeGraphicsElement create(Position position, Color fillColor) {
        Point<Double> point = mapPresentationModel.getTransform().transform(position.getPoint());

        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        // Mirroring a corner 3 units right and down across the center gives a 6 by 6 frame; for a
        // center of (40, 20), it spans (37, 17) to (43, 23).
        ellipse.setFrameFromCenter(point.getX(), point.getY(), point.getX() + 3, point.getY() + 3);

        FillShapeElement fill = new FillShapeElement(ellipse, fillColor);
        StrokeShapeElement outline = new StrokeShapeElement(ellipse, Color.BLACK);

        CompositeGraphicsElement graphics = new CompositeGraphicsElement();
        // The fill is added before the outline, so the black stroke comes after it in the
        // composite.
        graphics.add(fill);
        graphics.add(outline);
        return graphics;
    }

}
