/*
 * Wires the zone feature into the plugin manager. The constructor only stores collaborators and
 * creates the layer controller; start builds one graphics factory and one zone builder, two
 * mappers for stored zones and for the zone being built, and a rectangle mapper. Their graphics
 * are stacked under one root placed in a layer, and start registers a rectangle tool, a
 * point-by-point zone tool, a handle source and a handle popup contributor. The layer controller,
 * builder and factory are each shared by several of these pieces.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.Polygon;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.problems.ZoneProblemDetector;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.rails.DefaultRectangularGraphicsMapper;
import com.sellenia.sitesurvey.ui.rails.RectangleShape;
import com.sellenia.sitesurvey.ui.rails.RectangleShapeActions;
import com.sellenia.sitesurvey.ui.zone.handle.ZoneHandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.zone.handle.ZoneHandleSource;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Area;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.pointpair.PointPairTool;

public class ZonePlugin implements Plugin {
    /**
     * ID keys the layer, its controller, the handle source and the popup contributor; the two tool
     * IDs key the tools.
     */
    public static final String ID = ZonePlugin.class.getName();
    public static final String TOOL_ID = "Zone Tool";
    public static final String RECTANGLE_TOOL_ID = "Rectangle Zone Tool";
    /**
     * Both tools receive this same description text.
     */
    private static final String HTML_DESCRIPTION = Messages.getString("ZoneTool.htmlDescription"); //$NON-NLS-1$

    private final ZoneRepository zoneRepository;
    private final GraphicsUpdater graphicsUpdater;
    private final MapPresentationModel mapPresentationModel;
    /**
     * One controller, passed to the layer, both tools, the handle controller and the rectangle
     * shape, so all of them work with the same layer.
     */
    private final DefaultLayerController zoneLayerController;
    private final Mask mask;
    private final CommandExecutor commandExecutor;
    private final ZoneProblemDetector zoneProblemDetector;

    public ZonePlugin(ZoneRepository zoneRepository, GraphicsUpdater graphicsUpdater, MapPresentationModel mapPresentationModel, 
            Mask mask, ZoneProblemDetector zoneProblemDetector, CommandExecutor commandExecutor) {
        this.zoneRepository = zoneRepository;
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.zoneProblemDetector = zoneProblemDetector;
        this.commandExecutor = commandExecutor;
        this.zoneLayerController = new DefaultLayerController();
        this.mask = mask;
    }

    @Override
    public void start(PluginManager pluginManager) {
        ZoneGraphicsElementFactory graphicsFactory = new DefaultZoneGraphicsElementFactory(mapPresentationModel.getTransform(), mask);
        // One builder instance serves the rectangle tool, the point-by-point zone behavior and the
        // active-zone mapper, so they all read and change the same building state.
        ZoneBuilder zoneBuilder = new DefaultZoneBuilder(zoneRepository, mapPresentationModel);
        
        ActiveZoneGraphicsMapper activeZoneGraphicsMapper =
            new ActiveZoneGraphicsMapper(graphicsFactory, mapPresentationModel, zoneBuilder);
        // Both mappers are started before being wrapped, so their listeners are live from the
        // moment the layer is added.
        activeZoneGraphicsMapper.start();
        ZoneGraphicsMapper zoneGraphicsMapper = 
            new ZoneGraphicsMapper(graphicsFactory, zoneRepository, mapPresentationModel, mask, zoneProblemDetector);
        zoneGraphicsMapper.start();
        CompositeGraphicsElement rectangularGraphicsElement = new CompositeGraphicsElement();

        // pluginRoot gets three children in this order: stored zones, the zone under construction,
        // then the rectangle element that DefaultRectangularGraphicsMapper fills.
        CompositeGraphicsElement pluginRoot = new CompositeGraphicsElement();
        pluginRoot.add(LazyMapperGraphicsElement.create(zoneGraphicsMapper, graphicsUpdater));
        pluginRoot.add(LazyMapperGraphicsElement.create(activeZoneGraphicsMapper, graphicsUpdater));
        pluginRoot.add(rectangularGraphicsElement);
        DefaultRectangularGraphicsMapper graphicsMapper = new DefaultRectangularGraphicsMapper(
                rectangularGraphicsElement, graphicsFactory, graphicsUpdater);
        RectangleShape rectangleZone = new RectangleZone(zoneBuilder, mapPresentationModel, graphicsMapper, commandExecutor, zoneLayerController);
        ZoneHandlePopupMenuContributor handlePopupMenuContributor = new ZoneHandlePopupMenuContributor();
        
        // The controller creates the layer around pluginRoot and is then registered under the same
        // ID as that layer.
        pluginManager.addLayer(ID, zoneLayerController.createElement(pluginRoot, graphicsUpdater));
        pluginManager.addLayerController(ID, zoneLayerController);
        pluginManager.addTool(RECTANGLE_TOOL_ID, createRectangleZoneTool(rectangleZone));
        pluginManager.addTool(TOOL_ID, createZoneTool(activeZoneGraphicsMapper, zoneBuilder));
        pluginManager.addHandleSource(ID, createHandleSource());
        pluginManager.addHandlePopupMenuContributor(ID, handlePopupMenuContributor);
        
    }

    /**
     * Rectangle tool: a PointPairTool whose actions drive the RectangleZone, whose finishUp turns
     * the finished rectangle into a zone.
     */
    private Tool createRectangleZoneTool(RectangleShape rectangularZone) {
        RectangleShapeActions actions = new RectangleShapeActions(rectangularZone);
        return new PointPairTool( Messages.getString("ZonePlugin.rectangleToolName"), //$NON-NLS-1$
                IconManager.getIcon("rectangular_zone_24x24px.png"), //$NON-NLS-1$
                actions, 
                HTML_DESCRIPTION);
    }

    /**
     * Point-by-point tool combining the behavior that builds new zones with the behavior that
     * inserts points into existing zone edges; both use this plugin's repository and presentation
     * model.
     */
    private ZoneTool createZoneTool(ActiveZoneGraphicsMapper activeZonePlotter, ZoneBuilder zoneBuilder) {
        return new ZoneTool(
                new ZoneBehavior(zoneRepository, mapPresentationModel, zoneBuilder, commandExecutor),
                new ZonePointInsertionBehavior(zoneRepository, mapPresentationModel),
                zoneLayerController,
                HTML_DESCRIPTION);
    }

    /**
     * Handles for existing zones are wrapped by a LayerHandleController tied to the zone layer
     * controller.
     */
    private HandleSource createHandleSource() {
        ZoneHandleSource zoneHandleSource = new ZoneHandleSource(zoneRepository, commandExecutor);
        LayerHandleController controller = new LayerHandleController(zoneLayerController);
        return controller.create(zoneHandleSource);
    }
    
    /**
     * Inner class so finishUp can reach the plugin's zone repository; it feeds each finished
     * rectangle into the shared zone builder.
     */
    private class RectangleZone extends RectangleShape {

        private final ZoneBuilder zoneBuilder;

        public RectangleZone(ZoneBuilder zoneBuilder,
                MapPresentationModel mapPresentationModel, DefaultRectangularGraphicsMapper graphicsMapper,
                CommandExecutor commandExecutor, DefaultLayerController layerController) {
            super(mapPresentationModel, graphicsMapper, commandExecutor, layerController);
            this.zoneBuilder = zoneBuilder;
        }

        @Override
        protected void finishUp(Polygon rectangle) {
            final Area area = mapPresentationModel.getMap().createArea(rectangle);
            zoneBuilder.add(area);
            if(zoneBuilder.isCurrentAreaValid()) {
                try {
                    final Zone zone = zoneBuilder.getCurrentPolygonZone();
                    // The repository add runs as one atomic command through the executor rather
                    // than touching the repository directly.
                    commandExecutor.execute(new AtomicOperationCommand(new Runnable() {
                        @Override
                        public void run() {
                            zoneRepository.add(zone);
                        }
                    }));
                } catch (CommandException ex) {
                    // A CommandException here is treated as a bug and rethrown unchecked, in which
                    // case endPolygonZoneBuilding below is skipped.
                    throw new RuntimeException("Programming error", ex);
                }
            }
            // Reached on both the valid and invalid paths, so the builder's current building is
            // ended after every rectangle unless the command failed.
            zoneBuilder.endPolygonZoneBuilding();
        }
        
    }
}
