/*
 * Builds the map marker for a reference point: a filled and outlined arrow ending at the point's
 * presentation position, with a label showing the point's GPS value.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.graphics.route.VectorArrow;
import com.sellenia.sitesurvey.ui.accesspoint.LabelElement;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.FillShapeElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.StrokeShapeElement;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

public class DefaultReferencePointGraphicsFactory implements ReferencePointGraphicsFactory {

    private final MapPresentationModel mapPresentationModel;

    public DefaultReferencePointGraphicsFactory(MapPresentationModel mapPresentationModel) {
        this.mapPresentationModel = mapPresentationModel;
    }

    public GraphicsElement create(ReferencePoint referencePoint) {
        Point<Double> point = mapPresentationModel.getTransform().transform(referencePoint.getMapPoint());

        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        ellipse.setFrameFromCenter(point.getX(), point.getY(), point.getX() - 5, point.getY() - 5);

        // The arrow's base sits 20 units above the point, because y grows downward in screen
        // coordinates, and its tip is on the point itself, so the arrow points down onto the
        // location.
        Point<Double> topOfArrow = point.offset(0, -20);
        Vector2D base = topOfArrow.toVector();
        Vector2D tip = point.toVector();

        VectorArrow arrow = new VectorArrow(base, tip, 8);

        // The label is anchored at the arrow's base, shifted 4 units left, and is also given the
        // point itself.
        LabelElement label = new LabelElement(
                topOfArrow.getX().intValue() - 4,
                topOfArrow.getY().intValue(),
                referencePoint.getGpsPoint().toString(),
                true,
                Color.LIGHT_GRAY,
                point);

        CompositeGraphicsElement element = new CompositeGraphicsElement();

        // The same path is filled light green and then stroked black, so the outline comes after
        // the fill; the label is added last.
        element.add(new FillShapeElement(arrow.toPath(), Palette.LIGHT_GREEN));
        element.add(new StrokeShapeElement(arrow.toPath(), Color.BLACK));
        element.add(label);

        return element;
    }

}
