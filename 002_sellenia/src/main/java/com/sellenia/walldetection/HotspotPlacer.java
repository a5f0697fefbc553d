/*
 * Moves the proposed radio locations of one band on one floor to final positions using a parallel
 * AP placement adjuster. The constructor initializes the adjuster once from the environment's
 * floor loader (model service info, coordinate systems, wall structure) and the allowed AP
 * deployment areas, and creates a single workspace. placeRadios collects the floor's radios into a
 * draft map, optionally adds per-area placement restrictions, runs the adjuster and writes the
 * adjusted positions back into the same BandRadios.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.EnvironmentManager;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.planning.api.placement.ApPlacementAdjuster;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

public class HotspotPlacer {

    private static final Logger logger = Logger.getLogger("com.sellenia.planning.hotspot.loc");

    /**
     * When present, adjuster debug output and a dump of the adjusted radios are written to this
     * pool.
     */
    private Optional<PrintStreamPool> debugPrintPool = Optional.empty();

    /**
     * Algorithm to select the final position that will be used.
     */
    final ApPlacementAdjuster<RadioId> adjuster;

    /**
     * Restriction map.
     */
    final AdjustmentWorkspace<RadioId> workspace;

    /**
     * Reference to planning areas composites.
     */
    final PlanningAreas planningAreas;

    private final CoordinateSystemManager coordinateSystems;

    public HotspotPlacer(EnvironmentManager environmentManager) {
        this.adjuster = new ParallelApPlacementAdjuster<>();
        EnvironmentStructureService wallData = environmentManager.getFloorLoader().getEnvironmentStructureService();
        this.coordinateSystems = environmentManager.getFloorLoader().getCoordinateSystemManager();
        ModelServiceInfo info = environmentManager.getFloorLoader().getModelServiceInfo();

        final ApDeploymentAreas allowedApPlacementAreas = environmentManager.getTargetEnvironment()
            .getPlanningAreas()
            .getApDeploymentAreas();

        this.planningAreas = environmentManager.getTargetEnvironment().getPlanningAreas();

        this.adjuster.initialize(info, coordinateSystems, wallData, allowedApPlacementAreas);
        // This one workspace is passed to every restriction and every adjustPlacement call made
        // through this instance.
        this.workspace = this.adjuster.createWorkspace();
    }

    public void placeRadios(FrequencyBand frequencyBand, BandRadios proposedPoints, MapFloorID floorId) {

        if (this.debugPrintPool.isPresent()) {
            this.adjuster.setDebug(this.debugPrintPool.get(), Optional.of(frequencyBand.describe()));
        }

        // Radios are confined to their own planning area's deployment area only when the floor
        // holds more than one planning area.
        boolean restrictToArea = this.planningAreas.hasMultipleAreaInFloor(floorId.getFloorId());

        Map<RadioId, MapPoint> planDraft = new HashMap<>();

        // Fills planDraft only with radios whose map id matches this floor; radios on other floors
        // are skipped and keep their proposed location.
        proposedPoints.forEachRadio(new RestrictionCallback(this, floorId, planDraft, restrictToArea));

        Map<RadioId, MapPoint> placementMap = this.adjuster.adjustPlacement(
            floorId,
            planDraft,
            this.workspace);

        // Only radios returned by the adjuster are moved; a radio missing from placementMap keeps
        // its proposed location.
        for (Map.Entry<RadioId, MapPoint> entry : placementMap.entrySet()) {
            RadioId radioId = entry.getKey();
            MapPoint position = entry.getValue();
            proposedPoints.setRadioLocation(radioId, position);
        }

        this.debugPrintPool.ifPresent(p -> {
            String dumpPoint = "adjusted-radios-floor-"  + floorId.getMapId() + "-fb-" + frequencyBand;
            proposedPoints.dump(p.getOutput(TextUtil.makeValidFilename(dumpPoint)));
        });

    }

}
