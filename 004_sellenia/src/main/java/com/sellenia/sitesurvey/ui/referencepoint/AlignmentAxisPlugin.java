/*
 * Plugs the alignment-axis feature into the plugin manager. On start, a graphics mapper over the
 * axis repository draws the axes, and a floor alignment tool is added with an options panel built
 * from the axis model. A layer, a handle source and a popup menu contributor for handles are
 * registered as well. One DefaultLayerController, made in the constructor, is shared by the layer
 * element, the handle controller and the addLayerController registration, so all three work on the
 * same layer. Every registration uses the same ID.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;

public class AlignmentAxisPlugin implements Plugin {

    /**
     * The fully qualified class name is the key under which every tool, layer, handle source and
     * contributor of this plugin is registered.
     */
    public static final String ID = AlignmentAxisPlugin.class.getName();

    private final MapPresentationModel mapPresentationModel;
    private final DefaultLayerController layerController;
    private final GraphicsUpdater graphicsUpdater;
    private final AlignmentAxisRepository repository;
    private final AlignmentAxisModel alignmentAxisModel;
    private final CommandExecutor commandExecutor;
    private final AlignmentAxisRenameController alignmentAxisRenameController;

    public AlignmentAxisPlugin(MapPresentationModel mapPresentationModel, GraphicsUpdater graphicsUpdater,
            AlignmentAxisRepository repository, AlignmentAxisModel alignmentAxisModel,
            CommandExecutor commandExecutor, AlignmentAxisRenameController alignmentAxisRenameController) {
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsUpdater = graphicsUpdater;
        this.repository = repository;
        this.alignmentAxisModel = alignmentAxisModel;
        this.commandExecutor = commandExecutor;
        this.alignmentAxisRenameController = alignmentAxisRenameController;
        // The layer controller is built here rather than injected, so each plugin instance owns
        // exactly one.
        layerController = new DefaultLayerController();
    }

    @Override
    public void start(PluginManager pluginManager) {
        DefaultAlignmentAxisGraphicsElementFactory graphicsElementFactory =
                new DefaultAlignmentAxisGraphicsElementFactory(mapPresentationModel);
        AlignmentAxisGraphicsMapper graphicsMapper =
                new AlignmentAxisGraphicsMapper(graphicsElementFactory, repository, mapPresentationModel);
        // Each call to start builds a fresh mapper, tool, layer and handle source, so start is
        // meant to run once per plugin.
        graphicsMapper.start();

        AlignmentAxisOptionsView axisView = new AlignmentAxisOptionsView(alignmentAxisModel);
        pluginManager.addTool(ID, new FloorAlignmentTool(mapPresentationModel, axisView.create(), alignmentAxisModel,
                commandExecutor));

        // The layer element wraps the already started mapper and redraws through the shared
        // graphics updater.
        pluginManager.addLayer(ID, layerController.createElement(
                LazyMapperGraphicsElement.create(graphicsMapper, graphicsUpdater), graphicsUpdater));

        ReferencePointProjectionHandleSource handleSource =
                new ReferencePointProjectionHandleSource(repository, alignmentAxisModel);
        // The handle controller gets the same layer controller that draws the axes, so handles are
        // tied to that layer.
        pluginManager.addHandleSource(ID, new LayerHandleController(layerController).create(handleSource));
        pluginManager.addLayerController(ID, layerController);

        // With DefaultAlignmentRenameAxisController, a rename from the popup only opens a dialog
        // after setView has been called on it.
        HandlePopupMenuContributor contributor = new AlignmentAxisHandlePopupMenuContributor(alignmentAxisRenameController);
        pluginManager.addHandlePopupMenuContributor(ID, contributor);
    }
}
