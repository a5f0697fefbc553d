/*
 * Turns the publisher's error vectors into graphics elements for the current map. A single
 * listener on the publisher, the map transform and the positioning requirements asks for a
 * repaint. updateGraphics then rebuilds the root composite from scratch.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;

public class ErrorVectorgraphicsMapper extends AbstractGraphicsMapper {

    private final ErrorVectorGraphicsElementFactory graphicsFactory;
    private CompositeGraphicsElement root;
    private final ErrorVectorPublisher publisher;
    private final MapPresentationModel mapPresentationModel;
    private final PositioningRequirementsModel positioningRequirementsModel;

    public ErrorVectorgraphicsMapper(ErrorVectorPublisher publisher, MapPresentationModel mapPresentationModel,
            ErrorVectorGraphicsElementFactory graphicsFactory, PositioningRequirementsModel positioningRequirementsModel) {
        this.publisher = publisher;
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsFactory = graphicsFactory;
        this.positioningRequirementsModel = positioningRequirementsModel;
        // The same root instance is cleared and refilled on every update, so the reference handed
        // out by getGraphics stays valid.
        this.root = new CompositeGraphicsElement();
        // One listener instance is shared by all three sources, because any of them only needs a
        // repaint.
        UpdateListener listener = new UpdateListener() {
            public void stateUpdated() {
                requestRepaint();
            }
        };
        publisher.addUpdateListener(listener);
        mapPresentationModel.getTransform().addListener(listener);
        positioningRequirementsModel.addUpdateListener(listener);
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        // Clearing first means switching both flags off leaves an empty layer rather than stale
        // vectors.
        root.removeAll();
        if (!publisher.isEnabled() && !publisher.isMapErrorVectorsEnabled()) {
            return;
        }
        for (Iterator<ErrorVector> it = publisher.errorVectors(); it.hasNext();) {
            GraphicsElement result = createGraphics(it.next());
            // Vectors that fit no drawing case come back null and are skipped.
            if (result != null) {
                root.add(result);
            }
        }
    }

    private GraphicsElement createGraphics(final ErrorVector errorVector) {
        Map map = mapPresentationModel.getMap();
        QualityValue requiredQuality = positioningRequirementsModel.getQuality();

        // A vector with a map error is drawn toward the other map when its start lies on the shown
        // map, or from the other map when its end does. If neither end is on the map it yields
        // null and does not fall through to the next case. A vector without a map error needs both
        // the general flag and to lie entirely on the map. With only the map-error flag on, such a
        // vector returns null.
        if (errorVector.hasMapError() && (publisher.isEnabled() || publisher.isMapErrorVectorsEnabled())) {
            if (map.includes(errorVector.getFrom())) {
                return graphicsFactory.createErrorVectorToOtherMap(errorVector, requiredQuality);
            } else if (map.includes(errorVector.getTo())) {
                return graphicsFactory.createErrorVectorFromOtherMap(errorVector, requiredQuality);
            }
        } else if (errorVector.isCompletelyOnMap(map) && publisher.isEnabled()) {
            return graphicsFactory.create(errorVector, requiredQuality);
        }
        return null;
    }

}
