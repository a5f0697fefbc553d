/*
 * Keeps one composite graphics element that shows the reference points of the active map's
 * projection. Listeners on the presentation model and the map repository request a repaint on any
 * change. updateGraphics then rebuilds the composite from scratch, asking the factory for one
 * element per defined point. The constructor only creates the listeners, so repaints are requested
 * only after start() has registered them.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.List;

public class ReferencePointGraphicsMapper extends AbstractGraphicsMapper {

    /**
     * The same composite is always returned by getGraphics; only its children are replaced on each
     * update, so callers may keep the reference.
     */
    private final CompositeGraphicsElement root;
    private final MapPresentationModel mapPresentationModel;
    private final UpdateListener requestRepaintUpdateListener;
    private final MapRepository mapRepository;
    private final RepositoryListener<Map> requestRepaintMapRepositoryListener;
    private final ReferencePointGraphicsFactory factory;

    public ReferencePointGraphicsMapper(MapPresentationModel mapPresentationModel,
                                        MapRepository mapRepository,
                                        ReferencePointGraphicsFactory factory) {
        this.mapPresentationModel = mapPresentationModel;
        this.mapRepository = mapRepository;
        this.factory = factory;
        this.root = new CompositeGraphicsElement();
        this.requestRepaintUpdateListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                requestRepaint();
            }
        };
        // Any map addition, update or removal requests a repaint, whichever map it concerns.
        this.requestRepaintMapRepositoryListener = new RepositoryListener<Map>() {
            @Override
            public void elementUpdated(Map updatedElement, String propertyName) {
                requestRepaint();
            }

            @Override
            public void elementRemoved(Map removedElement) {
                requestRepaint();
            }

            @Override
            public void elementAdded(Map addedElement) {
                requestRepaint();
            }
        };
    }

    /**
     * Must be called once after construction; without it the graphics are never refreshed on model
     * changes.
     */
    public void start() {
        mapPresentationModel.addUpdateListener(requestRepaintUpdateListener);
        mapRepository.addListener(requestRepaintMapRepositoryListener);
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Cleared before the projection check so that a map without a projection shows no points
        // left over from a previous map.
        root.removeAll();
        Map map = mapPresentationModel.getActiveMapSelection().getSelectedObject();
        Projection projection = map.getProjection();
        if (projection == null) {
            return;
        }
        List<ReferencePoint> referencePoints = projection.getReferencePoints();
        for (ReferencePoint each : referencePoints) {
            // NullReferencePoint marks an empty slot in the projection and gets no graphics.
            if (!each.equals(NullReferencePoint.INSTANCE)) {
                root.add(factory.create(each));
            }
        }
    }
}
