/*
 * Assembles the wall feature and registers its pieces with the plugin manager under one ID. The
 * constructor builds the graphics mapper and a layer controller. start activates the mapper's
 * listeners, then adds the layer, the wall tool, the handle source, the popup menu contributor and
 * the layer controller. The same layer controller wraps both the layer and the handle source and
 * is also given to the tool, tying the three together.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.view.ZoomPopupMenu;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;
import com.sellenia.ui.transform.ZoomController;

public class WallPlugin implements Plugin {
    
    /**
     * The fully qualified class name, used as the key for every registration made in start.
     */
    public static final String ID = WallPlugin.class.getName();
    
    private final WallService wallService;
    private final MapCoordinateModel mapCoordinateModel;
    private WallGraphicsMapper graphicsMapper;
    private final GraphicsUpdater graphicsUpdater;
    private final CommandExecutor commandExecutor;
    private DefaultLayerController layerController;

    private final ZoomController zoomController;
    
    public WallPlugin(WallService wallService, MapCoordinateModel mapCoordinateModel, GraphicsUpdater graphicsUpdater, CommandExecutor commandExecutor, ZoomController zoomController) {
        this.wallService = wallService;
        this.mapCoordinateModel = mapCoordinateModel;
        this.graphicsUpdater = graphicsUpdater;
        this.commandExecutor = commandExecutor;
        this.zoomController = zoomController;
        this.graphicsMapper = new WallGraphicsMapper(wallService, mapCoordinateModel, graphicsUpdater);
        
        this.layerController = new DefaultLayerController();
    }

    public void start(PluginManager pluginManager) {
        graphicsMapper.start();
        // The mapper is wrapped by LazyMapperGraphicsElement and then by the layer controller
        // before it is added as the layer.
        pluginManager.addLayer(ID, layerController.createElement(LazyMapperGraphicsElement.create(graphicsMapper, graphicsUpdater), graphicsUpdater));
        pluginManager.addTool(ID, createWallTool());
        WallHandleSource wallHandleSource = new WallHandleSource(wallService, mapCoordinateModel.getTransform());
        pluginManager.addHandleSource(ID, new LayerHandleController(layerController).create(wallHandleSource));
        pluginManager.addHandlePopupMenuContributor(ID, new WallHandlePopupMenuContributor(wallService, commandExecutor));
        pluginManager.addLayerController(ID, layerController);
    }

    private WallTool createWallTool() {
        WallTypeSelectionViewFactory factory = new WallTypeSelectionViewFactory(wallService);
        // The tool gets a fresh type selection view from the factory and a zoom popup menu bound
        // to the shared zoom controller.
        return new WallTool(wallService, mapCoordinateModel.getMapPresentationModel(), commandExecutor, factory.create(), layerController, new ZoomPopupMenu(zoomController));
    }

}
