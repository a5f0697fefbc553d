/*
 * Shows a selection rectangle while it is being dragged. rectangleStarted fixes the anchor corner,
 * rectangleUpdated moves the opposite corner, and rectangleFinished removes the graphics. Each
 * change replaces every child of the root element with a new rectangle from the factory. It then
 * notifies the graphics updater.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class DefaultSelectionRectangleGraphicsMapper
            implements SelectionRectangleGraphicsMapper {

    private final CompositeGraphicsElement root;
    private final SelectionRectangleFactory factory;
    private final GraphicsUpdater graphicsUpdater;
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public DefaultSelectionRectangleGraphicsMapper(
            CompositeGraphicsElement root,
            SelectionRectangleFactory factory,
            GraphicsUpdater graphicsUpdater) {
        this.root = root;
        this.factory = factory;
        this.graphicsUpdater = graphicsUpdater;
    }

    @Override
    public void rectangleStarted(double x, double y) {
        // Both corners start at the press point, so the first rectangle drawn has zero size.
        x1 = x;
        y1 = y;
        x2 = x;
        y2 = y;

        updateRectangleGraphics();
    }

    private void updateRectangleGraphics() {
        root.removeAll();
        root.add(factory.createRectangle(x1, y1, x2, y2));
        graphicsUpdater.notifyGraphicsUpdated();
    }

    @Override
    public void rectangleUpdated(double x, double y) {
        x2 = x;
        y2 = y;
        updateRectangleGraphics();
    }

    @Override
    public void rectangleFinished() {
        root.removeAll();
        graphicsUpdater.notifyGraphicsUpdated();
    }

}
