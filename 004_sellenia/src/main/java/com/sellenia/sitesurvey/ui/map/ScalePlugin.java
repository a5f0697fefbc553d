/*
 * Plugs a map scale tool and its drawn scale meter into the plugin manager. start builds a
 * MapScaleTool over the shared ScaleMeter and the presentation model's transform, then
 * createGraphics fills a composite graphics root through a ScaleMeterGraphicsMapper bound to the
 * same meter, and both are registered under one ID.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class ScalePlugin implements Plugin {

    /**
     * The class name, used as the key for both the tool and the layer.
     */
    static final Object ID = ScalePlugin.class.getName();

    private final GraphicsUpdater graphicsUpdater;
    private final MapPresentationModel mapPresentationModel;
    private MapScaleTool scaleTool;

    private GraphicsElement graphicsElement;
    private final ScaleMeter scaleMeter;

    public ScalePlugin(MapPresentationModel mapPresentationModel, GraphicsUpdater graphicsUpdater,
            ScaleMeter scaleMeter) {
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.scaleMeter = scaleMeter;
    }

    @Override
    public void start(PluginManager pluginManager) {
        // The tool and the mapper share one ScaleMeter and transform; scaleTool and
        // graphicsElement stay null until start runs.
        scaleTool = new MapScaleTool(scaleMeter, mapPresentationModel.getTransform());
        graphicsElement = createGraphics();
        pluginManager.addTool(ID, scaleTool);
        pluginManager.addLayer(ID, graphicsElement);
    }

    private GraphicsElement createGraphics() {
        CompositeGraphicsElement scaleToolRoot = new CompositeGraphicsElement();
        ScaleMeterGraphicsMapper mapper = new ScaleMeterGraphicsMapper(scaleToolRoot,
                new DefaultScaleMeterGraphicsFactory(mapPresentationModel.getTransform()),
                this.graphicsUpdater, mapPresentationModel.getTransform());
        mapper.setScaleMeter(scaleMeter);
        return scaleToolRoot;
    }
}
