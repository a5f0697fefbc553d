/*
 * Holds the state of a rectangle dragged on the map and leaves what to do with a finished
 * rectangle to subclasses. Calls come in order. beginFrom stores the start and tells the graphics
 * mapper. updateTo refreshes the preview. finish fixes the end point, closes the preview and
 * passes the rectangle to finishUp only if it is large enough. revert closes a preview left open,
 * and every incoming point is converted to model coordinates before use.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.layers.LayerController;

public abstract class RectangleShape {

    protected final MapPresentationModel mapPresentationModel;
    protected final RectangularGraphicsMapper graphicsMapper;
    protected final CommandExecutor commandExecutor;
    protected Point<Double> startPoint;
    protected Point<Double> endPoint;
    protected final LayerController layerController;
    
    public RectangleShape(MapPresentationModel mapPresentationModel, 
            RectangularGraphicsMapper graphicsMapper, CommandExecutor commandExecutor, LayerController layerController) {
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsMapper = graphicsMapper;
        this.commandExecutor = commandExecutor;
        this.layerController = layerController;
    }

    private Polygon createRectangle(Point<Double> point) {
        // The end point is kept in a field; startPoint must already be set by beginFrom.
        endPoint = mapPresentationModel.convertToModel(point);
        // The preview is closed before the size test, so even a rectangle that is too small clears
        // it.
        graphicsMapper.rectangleFinished();
        return PolygonBuilder.createRectangleFromCorners(startPoint, endPoint);
    }

    private boolean canFinish(Polygon rectangle) {
        // Strictly greater than 35 in model units: a 5 by 7 rectangle (area 35) is dropped, and a
        // 6 by 6 one (area 36) is kept.
        return rectangle.area() > 35;
    }

    public void finish(Point<Double> point) {
        Polygon rectangle = createRectangle(point);
        // A rectangle that is too small is dropped silently, and finishUp never sees it.
        if (!canFinish(rectangle)) {
            return;
        }
        finishUp(rectangle);
    }

    abstract protected void finishUp(Polygon rectangle);

    public void beginFrom(Point<Double> point) {
        startPoint = mapPresentationModel.convertToModel(point);
        graphicsMapper.rectangleStarted(startPoint);
    }

    public void updateTo(Point<Double> point) {
        graphicsMapper.rectangleUpdated(mapPresentationModel.convertToModel(point));
    }

    public void revert() {
        // The check means revert does nothing when no drag is in progress or when it is called
        // twice.
        if (graphicsMapper.isRectangleStarted()) {
            graphicsMapper.rectangleFinished();
        }
    }

    public void ensureLayerVisible() {
        if (!layerController.isLayerVisible()) {
            layerController.setLayerVisible(true);
        }
    }
}
