/*
 * Builds the handle system used on the map from injected collaborators. The constructor prepares a
 * delete-command visitor factory from the domain's rail model and zone repository. Each
 * createHandleSystem call then composes a fresh handle source from the plugins' handle sources. It
 * pairs that source with the map presentation model, the command executor, the visitor factory and
 * a rail-segment pre-delete policy. Plugins that return no handle source are skipped.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPlugin;
import com.sellenia.sitesurvey.ui.handle.CompositeHandleSource;
import com.sellenia.sitesurvey.ui.handle.DefaultHandleSystem;
import com.sellenia.sitesurvey.ui.handle.DeleteCommandPreparingHandleVisitorFactory;
import com.sellenia.sitesurvey.ui.handle.HandleSelectionPreDeletePolicy;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.sitesurvey.ui.infrared.InfraredPlugin;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.map.handles.DefaultDeleteCommandPreparingHandleVisitorFactory;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.rails.RailSegmentHandleSelectionPreDeletePolicy;
import com.sellenia.sitesurvey.ui.rails.RailsPlugin;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisPlugin;
import com.sellenia.sitesurvey.ui.survey.ReferencePointTool;
import com.sellenia.sitesurvey.ui.survey.SurveyRoutePlugin;
import com.sellenia.sitesurvey.ui.wall.WallPlugin;
import com.sellenia.sitesurvey.ui.zone.ZonePlugin;

import java.util.ArrayList;
import java.util.List;

public class HandleSystemFactory {

    private final CommandExecutor commandExecutor;
    private final MapCoordinateModel mapCoordinateModel;
    private final PluginManager pluginManager;
    private final DeleteCommandPreparingHandleVisitorFactory visitorFactory;

    public HandleSystemFactory(CommandExecutor commandExecutor,
                               MapCoordinateModel mapCoordinateModel,
                               PluginManager pluginManager,
                               SiteSurveyDomain domain) {
        this.commandExecutor = commandExecutor;
        this.mapCoordinateModel = mapCoordinateModel;
        this.pluginManager = pluginManager;
        // The visitor factory is built once and shared by every handle system this factory
        // creates, while handle sources and policies are rebuilt on each call.
        this.visitorFactory = new DefaultDeleteCommandPreparingHandleVisitorFactory(domain.getRailModel(), domain.getZoneRepository());
    }

    // The plugins' handle sources are combined in this order.
    private HandleSource createHandleSource() {
        List<Object> idList = new ArrayList<Object>();
        idList.add(ZonePlugin.ID);
        idList.add(RailsPlugin.ID);
        idList.add(SurveyRoutePlugin.ID);
        idList.add(ReferencePointTool.ID);
        idList.add(AccessPointPlugin.ID);
        idList.add(AccessPointPlugin.ANTENNA_DIRECTION_ID);
        idList.add(AlignmentAxisPlugin.ID);
        idList.add(WallPlugin.ID);
        idList.add(InfraredPlugin.ID);

        return createHandleSource(pluginManager, idList);
    }

    private HandleSource createHandleSource(PluginManager pluginManager, List<Object> idList) {
        // Sized for every id, although ids without a source are dropped below.
        List<HandleSource> handleSourceList = new ArrayList<HandleSource>(idList.size());
        for (Object id : idList) {
            HandleSource handleSource = pluginManager.getHandleSource(id);
            // A null source is skipped, so the composite receives only real sources and the rest
            // keep their relative order.
            if (handleSource != null) {
                handleSourceList.add(handleSource);
            }
        }
        // Passing an array of exactly the list size lets toArray fill it instead of allocating
        // another.
        return new CompositeHandleSource(handleSourceList.toArray(new HandleSource[handleSourceList.size()]));
    }

    public HandleSystem createHandleSystem() {
        // Each call builds a new policy list, and the rail-segment policy is its only entry.
        List<HandleSelectionPreDeletePolicy> policies = new ArrayList<HandleSelectionPreDeletePolicy>();
        policies.add(new RailSegmentHandleSelectionPreDeletePolicy());

        // Every call returns a new handle system with its own freshly built handle source, so the
        // plugin manager is queried again each time.
        return new DefaultHandleSystem(
                mapCoordinateModel.getMapPresentationModel(),
                createHandleSource(),
                commandExecutor,
                visitorFactory,
                policies );
    }

}
