/*
 * Plugs map editing into the plugin manager: on start it wires handle graphics, a selection
 * rectangle and a popup menu into an edit tool and a drawing layer, both registered under one ID.
 * The short constructor supplies default factories, while the long one accepts them as arguments.
 * Nothing is built until start runs, and each call to start creates a fresh mapper, tool and
 * layer, so every collaborator must be usable by then.
 */
package com.sellenia.sitesurvey.ui.edit;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.ui.handle.DefaultHandleGraphicsFactory;
import com.sellenia.sitesurvey.ui.handle.DefaultHandleGraphicsMapper;
import com.sellenia.sitesurvey.ui.handle.DefaultSelectionRectangleFactory;
import com.sellenia.sitesurvey.ui.handle.DefaultSelectionRectangleGraphicsMapper;
import com.sellenia.sitesurvey.ui.handle.EditTool;
import com.sellenia.sitesurvey.ui.handle.EditToolPopupMenu;
import com.sellenia.sitesurvey.ui.handle.HandleGraphicsFactory;
import com.sellenia.sitesurvey.ui.handle.HandleGraphicsMapper;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.SelectionRectangleFactory;
import com.sellenia.sitesurvey.ui.handle.SelectionRectangleGraphicsMapper;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.selection.PositionSelector;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;

public class EditPlugin implements Plugin {

    /**
     * The fully qualified class name, which serves as the key for both the tool and the layer.
     */
    public static final Object ID = EditPlugin.class.getName();

    private final GraphicsUpdater graphicsUpdater;
    private final HandleSystem handleSystem;
    private final HandleGraphicsFactory handleGraphicsFactory;
    private final SelectionRectangleFactory selectionRectangleFactory;
    private final CommandExecutor commandExecutor;
    private final HandlePopupMenuContributor popupContributor;
    private final PointBasedPopupMenuContributor pointBasedPopupMenuContributor;
    private final MapCoordinateModel mapCoordinateModel;
    private final PositionSelector positionSelector;

    public EditPlugin(GraphicsUpdater graphicsUpdater,
                      MapCoordinateModel mapCoordinateModel,
                      HandleSystem handleSystem,
                      CommandExecutor commandExecutor,
                      HandlePopupMenuContributor popupContributor,
                      PointBasedPopupMenuContributor pointBasedPopupMenuContributor,
                      PositionSelector positionSelector) {
        // The handle factory receives the presentation model's transform fetched here, at
        // construction time, not at start; the rectangle factory takes no arguments.
        this(graphicsUpdater,
             mapCoordinateModel,
             handleSystem,
             commandExecutor,
             new DefaultHandleGraphicsFactory(mapCoordinateModel.getMapPresentationModel().getTransform()),
             new DefaultSelectionRectangleFactory(),
             popupContributor,
             pointBasedPopupMenuContributor,
             positionSelector);
    }

    /**
     * Only stores the collaborators; all object building waits until start.
     */
    public EditPlugin(GraphicsUpdater graphicsUpdater,
                      MapCoordinateModel mapCoordinateModel,
                      HandleSystem handleSystem,
                      CommandExecutor commandExecutor,
                      HandleGraphicsFactory handleGraphicsFactory,
                      SelectionRectangleFactory selectionRectangleFactory,
                      HandlePopupMenuContributor popupContributor,
                      PointBasedPopupMenuContributor pointBasedPopupMenuContributor,
                      PositionSelector positionSelector) {
        this.graphicsUpdater = graphicsUpdater;
        this.mapCoordinateModel = mapCoordinateModel;
        this.handleSystem = handleSystem;
        this.handleGraphicsFactory = handleGraphicsFactory;
        this.selectionRectangleFactory = selectionRectangleFactory;
        this.commandExecutor = commandExecutor;
        this.popupContributor = popupContributor;
        this.pointBasedPopupMenuContributor = pointBasedPopupMenuContributor;
        this.positionSelector = positionSelector;
    }

    @Override
    public void start(PluginManager pluginManager) {
        HandleGraphicsMapper handleGraphicsMapper = new DefaultHandleGraphicsMapper(handleSystem,
                                                                                    handleGraphicsFactory);
        // The mapper is started here, before the layer wraps it, so it is already running when the
        // layer is registered.
        handleGraphicsMapper.start();

        // Empty container handed to the rectangle mapper, which fills it; it becomes the first
        // child of root below.
        CompositeGraphicsElement rectangleRoot = new CompositeGraphicsElement();
        SelectionRectangleGraphicsMapper selectionRectangleGraphicsMapper = new DefaultSelectionRectangleGraphicsMapper(
            rectangleRoot, selectionRectangleFactory, graphicsUpdater);

        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add(rectangleRoot);
        // Root holds the rectangle container, then a lazy element wrapping the handle mapper with
        // the updater; this composite is the layer registered at the end.
        root.add(LazyMapperGraphicsElement.create(handleGraphicsMapper, graphicsUpdater));

        // The popup gets both contributors plus the zoom controller, and is built first because
        // the tool takes it as an argument.
        EditToolPopupMenu popupMenu = new EditToolPopupMenu(handleSystem, popupContributor,
                pointBasedPopupMenuContributor, mapCoordinateModel.getZoomController());
        // The tool receives the same handle system and rectangle mapper that feed the layer, so
        // the layer draws from the objects the tool works on.
        pluginManager.addTool(ID, new EditTool(handleSystem, selectionRectangleGraphicsMapper, popupMenu,
                mapCoordinateModel.getMapPresentationModel(), commandExecutor, positionSelector));

        pluginManager.addLayer(ID, root);
    }
}
