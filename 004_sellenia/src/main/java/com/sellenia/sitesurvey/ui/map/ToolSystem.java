/*
 * Sets up the map's tool machinery: a ToolContext that receives mouse events through a composite
 * filter, plus the lists of tool-selection actions shown for planning, survey, positioning and the
 * full tool set. The constructor first builds one shared map of actions keyed by plugin id. Each
 * list then takes its entries from that map, so the same action object can appear in several
 * lists, and the compound actions are built fresh for each list. A listener on the context reports
 * every active-tool change to the PluginManager, and bind wires a drawing component's events and
 * cursor to the context.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPlugin;
import com.sellenia.sitesurvey.ui.edit.EditPlugin;
import com.sellenia.sitesurvey.ui.infrared.InfraredPlugin;
import com.sellenia.sitesurvey.ui.inspection.InspectorPlugin;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspectorPlugin;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.rails.RailsPlugin;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisPlugin;
import com.sellenia.sitesurvey.ui.survey.ReferencePointTool;
import com.sellenia.sitesurvey.ui.survey.SurveyRoutePlugin;
import com.sellenia.sitesurvey.ui.wall.WallPlugin;
import com.sellenia.sitesurvey.ui.zone.selection.ZoneSelectionPlugin;
import com.sellenia.ui.graphics.JGraphics;
import com.sellenia.ui.menu.PopupMenuBuilder;
import com.sellenia.ui.tool.CompositeEventFilter;
import com.sellenia.ui.tool.EventFilter;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolSystem {

    private final PluginManager pluginManager;
    private final ToolContext toolContext;

    /**
     * Full list of actions, and the only list that selectToolByName searches.
     */
    private final List<SelectToolAction> toolSelectionActions;
    private final List<SelectToolAction> planningToolSelectionsActions;
    private final List<SelectToolAction> surveyToolSelectionsActions;
    private final List<SelectToolAction> positioningToolSelectionsActions;
    /**
     * Holds the map position filter from the constructor; addEventFilter adds more filters to it
     * later.
     */
    private final CompositeEventFilter compositeEventFilter;

    public ToolSystem(MapCoordinateModel mapCoordinateModel,
                      PluginManager pluginManager,
                      PopupMenuBuilder popupMenuBuilder) {
        this.pluginManager = pluginManager;


        // The position filter is the first filter in the composite, so every tool event passes
        // through it before any filter added later.
        MapPositionEventFilter filter = new MapPositionEventFilter(mapCoordinateModel.getMapPresentationModel());

        compositeEventFilter = new CompositeEventFilter(filter);
        this.toolContext = new ToolContext(mapCoordinateModel.getPointConverter(),
                                     compositeEventFilter,
                                     popupMenuBuilder);

        // The listener is added before the Edit tool is set, so any update fired by that first
        // setTool also reaches pluginManager.toolSelected.
        deliverToolSelectionFromToolContextToPluginManager();
        this.toolContext.setTool(pluginManager.getTool(EditPlugin.ID));

        // The map must exist before the four lists are built, because they take their shared
        // actions from it by id.
        Map<Object, SelectToolAction> actionMap = createSelectToolActions();
        this.planningToolSelectionsActions = createPlanningActions(actionMap);
        this.surveyToolSelectionsActions = createSurveyActions(actionMap);
        this.positioningToolSelectionsActions = createPositioningToolSelectionActions(actionMap);
        this.toolSelectionActions = createToolSelectionActions(actionMap);
    }

    private List<SelectToolAction> createPlanningActions(Map<Object, SelectToolAction> actionMap) {
        List<SelectToolAction> actions = new ArrayList<>();
        addSelectionAction(actions, EditPlugin.ID, actionMap);
        addSelectionAction(actions, ScalePlugin.ID, actionMap);
        // This action is created here rather than taken from the map, because the map registers
        // AccessPointPlugin.ID and not the composite tool id.
        actions.add(pluginManager.createSelectToolAction(AccessPointPlugin.COMPOSITE_TOOL_ID, toolContext));
        addSelectionAction(actions, AlignmentAxisPlugin.ID, actionMap);
        addSelectionAction(actions, WallPlugin.ID, actionMap);
        return Collections.unmodifiableList(actions);
    }

    private List<SelectToolAction> createSurveyActions(Map<Object, SelectToolAction> actionMap) {
        List<SelectToolAction> actions = new ArrayList<>();
        addSelectionAction(actions, EditPlugin.ID, actionMap);
        addSelectionAction(actions, ScalePlugin.ID, actionMap);
        addSelectionAction(actions, SurveyRoutePlugin.ID, actionMap);
        addSelectionAction(actions, InspectorPlugin.ID, actionMap);
        // Each optional tool is added only when its licensed feature is on. The spectrum entry
        // also needs the map to hold it, and the map adds it only under the same feature check.
        if (FeatureManager.getInstance().isEnabled("GPS")) {
            addSelectionAction(actions, ReferencePointTool.ID, actionMap);
        }
        if (FeatureManager.getInstance().isEnabled("Cognio Spectrum")) {
            addSelectionAction(actions, SpectrumInspectorPlugin.ID, actionMap);
        }

        return Collections.unmodifiableList(actions);
    }


    private List<SelectToolAction> createPositioningToolSelectionActions(Map<Object, SelectToolAction> actionMap) {
        List<SelectToolAction> actions = new ArrayList<>();

        addSelectionAction(actions, EditPlugin.ID, actionMap);
        addSelectionAction(actions, ScalePlugin.ID, actionMap);

        if (FeatureManager.getInstance().isEnabled("Rails and OpenSpaces")) {
            addSelectionAction(actions, RailsPlugin.RAIL_TOOL, actionMap);
            // Groups the rectangle and freeform open-space tools under one action. A new instance
            // is made here, so it is not the same object as the one in the full list.
            actions.add(new CompoundSelectToolAction(toolContext,
                                                     pluginManager.createSelectToolAction(RailsPlugin.RECTANGLE_OPEN_SPACE_TOOL, toolContext),
                                                     pluginManager.createSelectToolAction(RailsPlugin.OPEN_SPACE_TOOL, toolContext)));
        }

        // Zone tools are looked up by literal name strings, and these must match the ids that
        // createSelectToolActions registered.
        actions.add(new CompoundSelectToolAction(toolContext,
                                                 pluginManager.createSelectToolAction("Rectangle Zone Tool", toolContext),
                                                 pluginManager.createSelectToolAction("Zone Tool", toolContext)));

        addSelectionAction(actions, ZoneSelectionPlugin.ID, actionMap);

        if (FeatureManager.getInstance().isEnabled("Location Beacons")) {
            addSelectionAction(actions, InfraredPlugin.ID, actionMap);
        }
        return Collections.unmodifiableList(actions);
    }

    /**
     * Builds the master list. Ids missing from the map, such as the spectrum inspector when its
     * feature is off, are left out without error.
     */
    private List<SelectToolAction> createToolSelectionActions(Map<Object, SelectToolAction> actionMap) {
        List<SelectToolAction> actions = new ArrayList<>();

        addSelectionAction(actions, EditPlugin.ID, actionMap);
        addSelectionAction(actions, SurveyRoutePlugin.ID, actionMap);
        addSelectionAction(actions, RailsPlugin.RAIL_TOOL, actionMap);

        actions.add(new CompoundSelectToolAction(toolContext,
                                                 pluginManager.createSelectToolAction(RailsPlugin.RECTANGLE_OPEN_SPACE_TOOL, toolContext),
                                                 pluginManager.createSelectToolAction(RailsPlugin.OPEN_SPACE_TOOL, toolContext)));

        actions.add(new CompoundSelectToolAction(toolContext,
                                                 pluginManager.createSelectToolAction("Rectangle Zone Tool", toolContext),
                                                 pluginManager.createSelectToolAction("Zone Tool", toolContext)));

        addSelectionAction(actions, ScalePlugin.ID, actionMap);
        addSelectionAction(actions, ZoneSelectionPlugin.ID, actionMap);
        addSelectionAction(actions, InspectorPlugin.ID, actionMap);
        addSelectionAction(actions, SpectrumInspectorPlugin.ID, actionMap);
        actions.add(new CompoundSelectToolAction(toolContext,
                                                 pluginManager.createSelectToolAction(AccessPointPlugin.TOOL_ID, toolContext),
                                                 pluginManager.createSelectToolAction(AccessPointPlugin.COMPOSITE_TOOL_ID, toolContext)));
        addSelectionAction(actions, AccessPointPlugin.TOOL_ID, actionMap);
        addSelectionAction(actions, AccessPointPlugin.COMPOSITE_TOOL_ID, actionMap);
        addSelectionAction(actions, AlignmentAxisPlugin.ID, actionMap);
        addSelectionAction(actions, WallPlugin.ID, actionMap);
        // The reference point tool is added here without the GPS feature check that the survey
        // list applies. The map registers it without any condition.
        addSelectionAction(actions, ReferencePointTool.ID, actionMap);
        addSelectionAction(actions, InfraredPlugin.ID, actionMap);
        return Collections.unmodifiableList(actions);
    }

    /**
     * Builds one action per plugin id, keyed by that id. Registering the same id twice would
     * replace the earlier action.
     */
    private Map<Object, SelectToolAction> createSelectToolActions() {
        Map<Object, SelectToolAction> actions = new HashMap<>();

        addSelectionAction(actions, EditPlugin.ID);
        addSelectionAction(actions, SurveyRoutePlugin.ID);
        addSelectionAction(actions, ReferencePointTool.ID);
        addSelectionAction(actions, RailsPlugin.RAIL_TOOL);
        addSelectionAction(actions, RailsPlugin.RECTANGLE_OPEN_SPACE_TOOL);
        addSelectionAction(actions, RailsPlugin.OPEN_SPACE_TOOL);
        addSelectionAction(actions, "Rectangle Zone Tool");
        addSelectionAction(actions, "Zone Tool");
        addSelectionAction(actions, ScalePlugin.ID);
        addSelectionAction(actions, ZoneSelectionPlugin.ID);
        addSelectionAction(actions, InspectorPlugin.ID);
        if (FeatureManager.getInstance().isEnabled("Cognio Spectrum")) {
            addSelectionAction(actions, SpectrumInspectorPlugin.ID);
        }
        addSelectionAction(actions, AccessPointPlugin.ID);
        addSelectionAction(actions, AlignmentAxisPlugin.ID);
        addSelectionAction(actions, WallPlugin.ID);
        addSelectionAction(actions, InfraredPlugin.ID);

        return actions;
    }

    private void addSelectionAction(Map<Object, SelectToolAction> actions, Object id) {
        actions.put(id, pluginManager.createSelectToolAction(id, toolContext));
    }

    private void deliverToolSelectionFromToolContextToPluginManager() {
        toolContext.addActiveToolUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                // Reads the tool back from the context, so the plugin manager always receives the
                // tool that is now active.
                Tool activeTool = toolContext.getTool();
                pluginManager.toolSelected(activeTool);
            }
        });
    }

    public ToolContext getToolContext() {
        return this.toolContext;
    }

    public List<SelectToolAction> getToolSelectionActions() {
        // The list is already unmodifiable; this wraps it again without copying it.
        return Collections.unmodifiableList(this.toolSelectionActions);
    }

    /**
     * Looks the id up in the shared map and appends that action only if the map holds one, so
     * disabled or unregistered tools leave no null entries.
     */
    private void addSelectionAction(List<SelectToolAction> actions, Object pluginId, Map<Object, SelectToolAction> actionMap) {
        SelectToolAction selectToolAction = actionMap.get(pluginId);
        if (selectToolAction != null) {
            actions.add(selectToolAction);
        }
    }

    /**
     * Needs the context to have an active tool; the constructor sets the Edit tool so that one is
     * present.
     */
    public Cursor getCursor() {
        return this.toolContext.getTool().getCursor();
    }

    /**
     * Fires every action whose Name value equals toolName, both top-level and inside compound
     * actions, in list order. If several actions match, each one fires. The event carries id -1
     * and a null command.
     */
    public void selectToolByName(String toolName) {
        List<SelectToolAction> toolSelectionActions = getToolSelectionActions();
        for (SelectToolAction action : toolSelectionActions) {
            if (matches(toolName, action)) {
                action.actionPerformed(new ActionEvent(this, -1, null));
            }
            // Compound actions are searched too, so a single rectangle or freeform zone tool can
            // be chosen by name even though only the compound appears in the list.
            if (action instanceof CompoundSelectToolAction) {
                CompoundSelectToolAction compound = (CompoundSelectToolAction) action;

                for (SelectToolAction delegate : compound.getDelegates()) {
                    if (matches(toolName, delegate)) {
                        delegate.actionPerformed(new ActionEvent(this, -1, null));
                    }

                }

            }

        }
    }

    private boolean matches(String toolName, SelectToolAction action) {
        // Compares against the Swing Action "Name" value; a null toolName throws
        // NullPointerException.
        return toolName.equals(action.getValue("Name"));
    }

    /**
     * Routes the component's input events into the context and keeps its cursor matched to the
     * active tool. Each call adds another listener, so binding the same component twice updates
     * its cursor twice per change.
     */
    public void bind(JGraphics component) {
        toolContext.subscribeEventsFrom(component);
        toolContext.addActiveToolUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                component.setCursor(getCursor());
            }
        });
    }

    public List<SelectToolAction> getPlanningToolSelectionsActions() {
        return this.planningToolSelectionsActions;
    }

    public List<SelectToolAction> getSurveyToolSelectionsActions() {
        return this.surveyToolSelectionsActions;
    }

    public List<SelectToolAction> getPositioningToolSelectionsActions() {
        return this.positioningToolSelectionsActions;
    }

    public void addEventFilter(EventFilter filter) {
       compositeEventFilter.addEventFilter(filter);
    }
}
