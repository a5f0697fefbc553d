/*
 * Shows a rectangle being dragged out. rectangleStarted fixes corner1 and rectangleUpdated moves
 * corner2, and each rebuilds the single graphic in root from the two corners. rectangleFinished
 * clears root. Every change calls the updater so the view repaints. rectangleUpdated relies on
 * rectangleStarted having set corner1 first.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class DefaultRectangularGraphicsMapper       implements RectangularGraphicsMapper {

    private final CompositeGraphicsElement root;
    private final GraphicsUpdater graphicsUpdater;
    private Point<Double> corner1;
    private Point<Double> corner2;
    private final RectangularGraphicsFactory factory;

    public DefaultRectangularGraphicsMapper( CompositeGraphicsElement root, RectangularGraphicsFactory factory, GraphicsUpdater graphicsUpdater ) {
        this.root = root;
        this.factory = factory;
        this.graphicsUpdater = graphicsUpdater;
    }

    @Override
    public void rectangleFinished() {
        root.removeAll();
        graphicsUpdater.notifyGraphicsUpdated();
    }

    @Override
    public void rectangleStarted( Point<Double> startPoint ) {
        corner1 = startPoint;
        // Both corners start equal, so the first graphic is a zero-size rectangle at the start
        // point.
        corner2 = startPoint;

        updateRectangleGraphics();
    }

    @Override
    public void rectangleUpdated( Point<Double> updatedPoint ) {
        corner2 = updatedPoint;
        updateRectangleGraphics();
    }

    @Override
    public boolean isRectangleStarted() {
        // The started state comes from root, not from a flag: it is true once a rectangle graphic
        // is present and false again after rectangleFinished clears root.
        return root.getElementCount() > 0;
    }

    /**
     * Replaces the current graphics with a rectangle spanned by the two
     * corners and notifies that the graphics were updated.
     */
    private void updateRectangleGraphics() {
        // Clearing before adding keeps at most one rectangle graphic in root.
        root.removeAll();
        root.add( factory.createRectangleGraphics( PolygonBuilder.createRectangleFromCorners( corner1, corner2 ).iterator() ));
        graphicsUpdater.notifyGraphicsUpdated();
    }

}
