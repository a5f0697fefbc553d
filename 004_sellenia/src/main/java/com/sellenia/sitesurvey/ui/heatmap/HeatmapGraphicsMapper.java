/*
 * Redraws the heatmap into a composite graphics element whenever the view transform, the published
 * heatmap or the contour visibility setting changes. The constructor only stores its collaborators
 * and builds an area renderer bound to the same root and transform, so nothing is drawn until
 * start runs. start registers three listeners and performs a first update. Each update clears the
 * root, sets border drawing from the contour model, lets the current heatmap render itself through
 * the renderer, and then notifies the graphics updater.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.heatmap.ContourVisibilityModel;
import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapAreaRenderer;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class HeatmapGraphicsMapper {

    private final CompositeGraphicsElement heatmapRoot;
    private final DefaultHeatmapAreaRenderer heatmapAreaRenderer;
    private final GraphicsUpdater graphicsUpdater;
    private final Transform transform;
    private final HeatmapPublisher publisher;
    private final ContourVisibilityModel contourVisibilityModel;

    public HeatmapGraphicsMapper(final CompositeGraphicsElement root,
                                 final GraphicsUpdater graphicsUpdater,
                                 final Transform transform,
                                 final HeatmapPublisher publisher,
                                 final ContourVisibilityModel contourVisibilityModel) {

        this.heatmapRoot = root;

        this.contourVisibilityModel = contourVisibilityModel;
        // The renderer writes into the same root that update clears, so each redraw replaces the
        // previous shapes instead of adding to them.
        this.heatmapAreaRenderer = new DefaultHeatmapAreaRenderer(root, transform);
        this.graphicsUpdater = graphicsUpdater;
        this.transform = transform;
        this.publisher = publisher;
    }

    public void start() {
        transform.addListener(new UpdateListener() {
            public void stateUpdated() {
                update();
            }
        });

        publisher.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                update();
            }
        });

        contourVisibilityModel.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                update();
            }
        });

        // Draws once immediately, because the listeners only react to later changes.
        update();
    }

    private void update() {
        heatmapRoot.removeAll();
        // The border flag must be set before render so the newly drawn areas pick up the current
        // contour setting.
        heatmapAreaRenderer.setBorderEnabled(contourVisibilityModel.isContoursVisible());

        publisher.getHeatmap().render(heatmapAreaRenderer);
        graphicsUpdater.notifyGraphicsUpdated();
    }
}
