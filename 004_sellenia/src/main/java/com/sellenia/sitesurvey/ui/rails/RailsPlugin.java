/*
 * Wires the rail editing feature into the plugin manager: one rails layer, three tools and a
 * handle source. All of them share the rail model, graphics updater, map presentation model,
 * command executor, and a layer controller created in the constructor. start builds a composite
 * layer whose children are the mapped rail model graphics, the active rail being drawn and the
 * rectangle open space preview. The rail tool drives the active-rail plotter, and the rectangle
 * tool draws into the preview child through a rectangular graphics mapper. The handle source
 * combines rail and open space handles under the layer controller, and railsLayer is set only in
 * start.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.problems.RailModelProblemDetector;
import com.sellenia.sitesurvey.ui.handle.CompositeHandleSource;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;
import com.sellenia.ui.tool.pointpair.PointPairTool;

public class RailsPlugin implements Plugin {

    /**
     * The fully qualified class name, used as the key for the layer, the layer controller and the
     * handle source alike.
     */
    public static final String                 ID              = RailsPlugin.class.getName();

    /**
     * Keys for the three registered tools; they are plain strings typed as Object.
     */
    public static final Object                 RAIL_TOOL       = "RailTool";
    public static final Object                 OPEN_SPACE_TOOL = "OpenSpaceTool";
    public static final Object                 RECTANGLE_OPEN_SPACE_TOOL = "RectangleOpenSpaceTool";

    private final RailModel                     railModel;
    private final GraphicsUpdater               graphicsUpdater;
    private final MapPresentationModel          mapPresentationModel;
    private final DefaultLayerController        layerController;
    private GraphicsElement                     railsLayer;
    private final Mask                          mask;
    private final CommandExecutor               commandExecutor;
    private final RailModelProblemDetector      railModelProblemDetector;

    public RailsPlugin(RailModel railModel, GraphicsUpdater graphicsUpdater, MapPresentationModel mapPresentationModel,
            Mask mask, RailModelProblemDetector railModelProblemDetector, CommandExecutor commandExecutor) {
        this.railModel = railModel;
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.railModelProblemDetector = railModelProblemDetector;
        // Created here rather than injected. The same instance goes to every tool, the layer
        // element and the handle source, so they all act on one visibility state.
        layerController = new DefaultLayerController();
        this.mask = mask;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public void start(PluginManager pluginManager) {
        // A single element factory, built on the map transform and mask, is shared by the mapped
        // rails, the active plotter and the rectangle preview.
        RailGraphicsElementFactory railGraphicsElementFactory = new DefaultRailGraphicsElementFactory2(mapPresentationModel.getTransform(), mask);
        CompositeGraphicsElement activeRailRoot = new CompositeGraphicsElement();
        // Returns the plotter that the rail tool's behavior later drives; it draws into
        // activeRailRoot.
        ActiveRailSegmentPlotter activePlotter = ActiveRailSegmentPlotter.activate(railModel, activeRailRoot, graphicsUpdater,
                                                                                   railGraphicsElementFactory, mapPresentationModel);

        CompositeGraphicsElement railsRootRoot = new CompositeGraphicsElement();
        CompositeGraphicsElement rectangularOpenSpaceToolLayer = new CompositeGraphicsElement();
        // The adding order fixes the children as mapped rails, then active rail, then rectangle
        // preview.
        railsRootRoot.add(createRailsGraphics(railGraphicsElementFactory));
        railsRootRoot.add(activeRailRoot);
        railsRootRoot.add(rectangularOpenSpaceToolLayer);

        // The controller turns the whole root into the one layer element registered with the
        // plugin manager below.
        railsLayer = layerController.createElement(railsRootRoot, graphicsUpdater);

        // The mapper draws into the preview child; RectangleOpenSpace uses it for the start,
        // update and end of a rectangle drag.
        DefaultRectangularGraphicsMapper graphicsMapper = new DefaultRectangularGraphicsMapper(rectangularOpenSpaceToolLayer, railGraphicsElementFactory, graphicsUpdater); 
        RectangleShape rectangleOpenSpace = new RectangleOpenSpace(railModel, mapPresentationModel, graphicsMapper, commandExecutor, layerController);
        
        // Each tool is registered under its key; the layer, its controller and the handle source
        // all use ID.
        pluginManager.addTool(RAIL_TOOL, createRailTool(activePlotter));
        pluginManager.addTool(OPEN_SPACE_TOOL, createOpenSpaceTool());
        pluginManager.addTool(RECTANGLE_OPEN_SPACE_TOOL, createPointPairRectangleOpenSpaceTool(rectangleOpenSpace));
        pluginManager.addLayer(ID, railsLayer);
        pluginManager.addLayerController(ID, layerController);
        pluginManager.addHandleSource(ID, createHandleSource());

    }

    private GraphicsElement createRailsGraphics(RailGraphicsElementFactory railGraphicsElementFactory) {
        RailModelGraphicsMapper railPlotter = new RailModelGraphicsMapper(railModel, railGraphicsElementFactory,
                mapPresentationModel, railModelProblemDetector, mask);
        // The mapper is started before it is wrapped, so the lazy element receives a mapper that
        // is already started.
        railPlotter.start();
        return LazyMapperGraphicsElement.create(railPlotter, graphicsUpdater);
    }

    private RailTool createRailTool(ActiveRailSegmentPlotter activePlotter) {
        // The rail behavior sends its edits through the same command executor as the open space
        // tools.
        return new RailTool(new DefaultRailBehavior(railModel, graphicsUpdater, activePlotter, mapPresentationModel, commandExecutor), layerController);
    }

    private OpenSpaceTool createOpenSpaceTool() {
        OpenSpaceToolBehavior behavior = new DefaultOpenSpaceToolBehavior(railModel, mapPresentationModel, commandExecutor);
        return new OpenSpaceTool(behavior, layerController);
    }

    private PointPairTool createPointPairRectangleOpenSpaceTool(RectangleShape rectangleOpenSpace) {
        // The tooltip is read from the RailsPlugin.Description key, while the name comes from the
        // tool's own key.
        String tooltip = Messages.getString("RailsPlugin.Description");
        return new PointPairTool(
                Messages.getString("RectangleOpenSpaceTool.Name"), 
                IconManager.getIcon("open_space_24x24px.png"), 
                new RectangleShapeActions(rectangleOpenSpace),
                tooltip); 
    }

    private HandleSource createHandleSource() {
        RailHandleSource railHandleSource = new RailHandleSource(railModel, mapPresentationModel.getTransform());
        OpenSpaceHandleSource openSpaceHandleSource = new OpenSpaceHandleSource(railModel);

        // One composite source serves both rail handles and open space handles.
        CompositeHandleSource railModelHandleSource = new CompositeHandleSource(railHandleSource, openSpaceHandleSource);

        // The combined source is passed through a LayerHandleController built on the shared layer
        // controller, and that wrapped source is the one registered.
        LayerHandleController controller = new LayerHandleController(layerController);
        return controller.create(railModelHandleSource);
                         
    }

}
