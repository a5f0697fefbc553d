/*
 * Registry that plugins fill with tools, layers, layer controllers, handle sources and popup menu
 * contributors, each kept in its own map under a caller-chosen id. A plugin is started by add,
 * which passes it this manager so it can call the add methods. Lookups return null for unknown
 * ids. When a tool is selected, the manager looks up that tool's id and forwards both to every
 * layer controller that also listens for tool selection.
 */
package com.sellenia.sitesurvey.ui.plugin;

import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.tool.BaseTool;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;
import com.sellenia.ui.tool.ToolSelectionListener;
import com.sellenia.ui.tool.VisualizationControl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    /**
     * Each map holds at most one entry per id. Registering again under the same id replaces the
     * earlier entry without warning.
     */
    private Map<Object,Tool> tools = new HashMap<>();
    private Map<Object,GraphicsElement> layers = new HashMap<>();
    private Map<Object,LayerController> layerControllers = new HashMap<>();
    private Map<Object,HandleSource> handleSources = new HashMap<>();
    private Map<Object,HandlePopupMenuContributor> handlePopupMenuContributors = new HashMap<>();

    private Map<Object,PointBasedPopupMenuContributor> pointBasedPopupMenuContributors = new HashMap<>();

    /**
     * Handed to every BaseTool when it is registered.
     */
    private final VisualizationControl visualizationControl;

    public PluginManager(VisualizationControl visualizationControl) {
        this.visualizationControl = visualizationControl;
    }
        
    /**
     * Runs the plugin's start right away on the calling thread; everything it registers is in
     * place when add returns.
     */
    public void add(Plugin plugin) {
        plugin.start(this);
    }

    public Tool getTool(Object id) {
        return tools.get(id);
    }

    /**
     * Returns null instead of throwing when no tool is registered under the id, so callers must
     * check the result.
     */
    public SelectToolAction createSelectToolAction(Object id, ToolContext toolContext) {
        Tool tool = getTool(id);
        if (tool == null) {
            return null;
        }
        return tool.createSelectAction(toolContext);
    }
    
    public GraphicsElement getLayer(Object id) {
        return layers.get(id);
    }

    public void addTool(Object id, Tool tool) {
        // Only BaseTool instances get the visualization control. Other Tool implementations are
        // stored as they are.
        if (tool instanceof BaseTool) {
            BaseTool baseTool = (BaseTool) tool;
            baseTool.setVisualizationControl(this.visualizationControl);
        }
        this.tools.put(id, tool);
    }

    public void addLayer(Object id, GraphicsElement layer) {
        this.layers.put(id, layer);
    }

    public void addLayerController(Object id, LayerController layerController) {
        this.layerControllers.put(id, layerController);
    }

    public void addHandleSource(Object id, HandleSource handleSource) {
        this.handleSources.put(id, handleSource);
    }

    public LayerController getLayerController(Object id) {
        return this.layerControllers.get(id);
    }

    /**
     * Read-only live view of the key set, so controllers added later appear in it. Removing
     * through it throws UnsupportedOperationException.
     */
    public Collection<Object> getLayerControllerIds() {
        return Collections.unmodifiableCollection(layerControllers.keySet());
    }
    
    public HandleSource getHandleSource(Object id) {
        return this.handleSources.get(id);
    }

    public void addHandlePopupMenuContributor(Object id, HandlePopupMenuContributor contributor) {
        this.handlePopupMenuContributors.put(id, contributor);
    }

    public HandlePopupMenuContributor getHandlePopupMenuContributor(Object id) {
        return this.handlePopupMenuContributors.get(id);
    }

    public void addPointBasedPopupMenuContributor(Object id, PointBasedPopupMenuContributor contributor) {
        this.pointBasedPopupMenuContributors.put(id, contributor);
    }

    public PointBasedPopupMenuContributor getPointBasedPopupMenuContributor(Object id) {
        return this.pointBasedPopupMenuContributors.get(id);
    }

    /**
     * Controllers are visited in HashMap order, which is unspecified. If no controller implements
     * ToolSelectionListener, the tool id is never looked up, so even an unregistered tool passes
     * silently.
     */
    public void toolSelected(Tool tool) {
        for (LayerController layerController: this.layerControllers.values()) {
            if (layerController instanceof ToolSelectionListener) {
                ToolSelectionListener listener = (ToolSelectionListener) layerController;
                listener.toolSelected(tool, getToolId(tool));
            }
        }
    }

    /**
     * Linear scan over the ids, run once for each listening controller. If the same tool is stored
     * under two ids, which id is returned depends on HashMap order.
     */
    private Object getToolId(Tool tool) {
        for (Object id : this.tools.keySet()) {
            Tool t = this.tools.get(id);
            if (t.equals(tool)) {
                return id;
            }
        }
        // Reached only when no registered tool equals the argument.
        throw new IllegalArgumentException(String.format("tool %s not registered", tool.getName()));
    }

}
