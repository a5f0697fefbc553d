/*
 * Keeps one composite layer of wall shapes in step with the wall segments of the active map. start
 * hooks the segment repository and the map presentation model so that any change requests a
 * repaint. updateGraphics rebuilds the layer from scratch, and getGraphics and getLayer both
 * return that same layer object.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.Iterator;

/**
 * Map walls to GraphicsElement.
 * 
 */
public class WallGraphicsMapper extends AbstractGraphicsMapper {

    private final WallService wallService;
    private final MapCoordinateModel mapCoordinateModel;
    private final WallGraphicsFactory graphicsFactory;
    /**
     * Created once and afterwards only cleared and refilled, so anyone holding the layer sees
     * later rebuilds without fetching it again.
     */
    private CompositeGraphicsElement layer;

    public WallGraphicsMapper(WallService wallSystem, MapCoordinateModel mapCoordinateModel,
            GraphicsUpdater graphicsUpdater) {
        this(wallSystem, mapCoordinateModel, new DefaultWallGraphicsFactory(mapCoordinateModel.getTransform()));
    }
    
    public WallGraphicsMapper(WallService wallSystem, MapCoordinateModel mapCoordinateModel,
            WallGraphicsFactory graphicsFactory) {
        this.wallService = wallSystem;
        this.mapCoordinateModel = mapCoordinateModel;
        this.graphicsFactory = graphicsFactory;
        this.layer = new CompositeGraphicsElement();

    }
    
    /**
     * Each call adds another set of listeners; segment adds, removes and updates, and any
     * presentation model update, all lead to requestRepaint.
     */
    public void start() {
        wallService.getWallSegmentRepository().addListener(new RepositoryListener<WallSegment>() {
            public void elementAdded(WallSegment addedElement) {
                requestRepaint();
            }

            public void elementRemoved(WallSegment removedElement) {
                requestRepaint();
            }

            public void elementUpdated(WallSegment updatedElement, String updateInfo) {
                requestRepaint();
            }
        });

        mapCoordinateModel.getMapPresentationModel().addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                requestRepaint();
            }
        });
    }

    public GraphicsElement getLayer() {
        return getGraphics();
    }

    /**
     * Full rebuild: the layer is emptied first so removed segments disappear, then each segment on
     * the selected map gets one element in its type's color. Example: with segments on maps A and
     * B and A selected, only A's segments are added.
     */
    protected void reset() {
        layer.removeAll();
        Iterator<WallSegment> iter = wallService.getWallSegmentRepository().findAll();
        while (iter.hasNext()) {
            WallSegment segment = iter.next();
            if (segment.isOnMap(mapCoordinateModel.getActiveMapSelection().getSelectedObject())) {
                Position p1 = segment.getP1().getPosition();
                Position p2 = segment.getP2().getPosition();
                layer.add(graphicsFactory.createWallGraphicsElement(p1, p2, segment.getType().getColor()));
            }
        }
    }

    @Override
    public GraphicsElement getGraphics() {
        return layer;
    }

    @Override
    public void updateGraphics() {
        reset();
    }
}
