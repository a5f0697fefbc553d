/*
 * Builds one RadioGraph per building from the planning context. First every building's floors are
 * added in the floor loader's order, and then the deployment plan's radios are walked with a
 * RadioGraphFiller, which adds access points and radios to the graph for the floor's building.
 * Floors must be added first because the filler resolves graphs by building id and floor nodes by
 * floor. graphs keeps creation order, and graphsByBuildingId is package-visible so the filler can
 * reach it.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class for loading radio graph from the given
 * deployment plan.
*/
class RadioGraphLoader {

    public List<RadioGraph> getGraphs() {
        return graphs;
    }

    private List<RadioGraph> graphs;
    
    /**
     * Filled in addFloors and read by RadioGraphFiller to route each radio to its building's
     * graph.
     */
    HashMap<Long,RadioGraph> graphsByBuildingId;

    private RadioGraphLoader() {
        graphs = new ArrayList<>();
        graphsByBuildingId = new HashMap<>();
    }

    private RadioGraph createGraph(Building building) {
        RadioGraph planningNetwork = new RadioGraph(building);
        graphs.add(planningNetwork);
        return planningNetwork;
    }


    /**
     * Only entry point; the private constructor and init order ensure floors exist before radios
     * are filled.
     */
    public static RadioGraphLoader load(DeploymentPlanEditor editor, PlanningContext planningContext) {
        RadioGraphLoader loader = new RadioGraphLoader();
        loader.init(editor, planningContext);
        return loader;
    }
    
    private void init(DeploymentPlanEditor editor, PlanningContext planningContext) {
        addFloors(planningContext);
        fillRadios(editor, planningContext);
    }
    
    private void addFloors(PlanningContext planningContext) {
        FloorLoader floorLoader = planningContext.getEnvironmentManager().getFloorLoader();
        for (Building building : floorLoader.getBuildings()) {
            RadioGraph graph = createGraph(building);
            long buildingId = building.getBuildingId();
            graphsByBuildingId.put(buildingId, graph);
            for (Floor floor : floorLoader.getFloorsInOrder(buildingId)) {
                graph.addFloor(floor);
            }
        }
    }

    private void fillRadios(DeploymentPlanEditor editor, PlanningContext planningContext) {
        // Mutual RSSI registry and WLAN quantity support are handed to the filler, which uses them
        // to attach RSSI data per radio.
        MutualRssiRegistry mutualRssiRegistry = planningContext.getSettings().getMutualQuantityDataModel();
        WlanQuantitySupport wlanSupport = planningContext.getSettings().getQuantityService()
                .getWlanSupport();
        FloorLoader floorLoader = planningContext.getEnvironmentManager().getFloorLoader();
        editor.forEachRadio(
                new RadioGraphFiller(this, editor, floorLoader, wlanSupport, mutualRssiRegistry),
                false, false);
    }
}
