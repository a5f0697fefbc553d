/*
 * Immutable TargetEnvironmentModels value that holds the planning areas, the estimated
 * deployment-area dimensions, the receiver adapter, the planned AP height and the optional
 * analysis models. Apart from validate and writeToLog, each method returns a constructor argument
 * unchanged, and getReceiverHeight returns a fixed 1.0. validate walks every floor of every
 * building in the FloorLoader. For any floor that has an AP deployment area, it throws a
 * PlanningException with a numeric code at the first missing piece of input.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.environment.ApDeploymentAreaDimensions;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.ClientAreas;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetPlanningAreas;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.visualization.WlanAdapterInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class PlanningTargetEnvironment implements TargetEnvironmentModels {
    /**
     * An empty or NaN height fails validate only for AP placement operations.
     */
    private final Optional<Double> plannedApHeight;
    private final PlanningAreas planningAreas;
    private final ApDeploymentAreaDimensions deploymentAreaDimensions;
    private final Optional<AttenuationModelSource> topology;
    private final Optional<CoverageSettings> rfModel;
    private final Optional<AdjustmentOptions> rfInfoModel;
    private final Optional<LocationQualityModel> locationQualityModel;
    private final Optional<NeighborLookup> neighborhoodModel;
    private final Optional<CapacityRules> analysisModules;
    private final WlanAdapterInfo receiverAdapter;

    /**
     * All arguments are stored as given, with no null checks or copying.
     */
    public PlanningTargetEnvironment(
            PlanningAreas planningAreas,
            ApDeploymentAreaDimensions deploymentAreaDimensions, WlanAdapterInfo receiverAdapter,
            Optional<Double> plannedApHeight, Optional<AttenuationModelSource> topology, Optional<CoverageSettings> rfModel, Optional<AdjustmentOptions> rfInfoModel, 
            Optional<LocationQualityModel> locationQualityModel, Optional<NeighborLookup> neighborhoodModel, Optional<CapacityRules> analysisModules) {

        this.planningAreas = planningAreas;
        this.deploymentAreaDimensions = deploymentAreaDimensions;
        this.receiverAdapter = receiverAdapter;
        this.plannedApHeight = plannedApHeight;
        this.topology = topology;
        this.rfModel = rfModel;
        this.rfInfoModel = rfInfoModel;
        this.locationQualityModel = locationQualityModel;
        this.neighborhoodModel = neighborhoodModel;
        this.analysisModules = analysisModules;
    }

    public PlanningAreas getPlanningAreas() {
        return planningAreas;
    }

    public ApDeploymentAreaDimensions getDeploymentAreaDimensions() {
        return deploymentAreaDimensions;
    }

    public void writeToLog(Logger log) {
        // Skips the whole summary when debug logging is off, so the sub-area writeToLog calls do
        // not run in that case.
        if (!log.isDebugEnabled()) {
            return;
        }

        log.debug("TargetEnvironment summary:");

        planningAreas.writeToLog(log);
        deploymentAreaDimensions.writeToLog(log);
    }

    @Override
    public double getReceiverHeight() {
        // Fixed value that does not depend on the adapter or on any constructor argument.
        return 1.0; // Constant receiver height
    }

    @Override
    public Optional<Double> getPlannedApHeight() {
        return plannedApHeight;
    }

    @Override
    public void validate(FloorLoader floorLoader, PlanningOperation operation)
    throws PlanningException {
        // Floors from all buildings are gathered in per-building order, so the exception reports
        // the first failing floor in that order.
        List<Floor> floors = new ArrayList<>();
        for( Long buildingId : floorLoader.getBuildingIDs()) {
            floors.addAll( floorLoader.getFloorsInOrder( buildingId));
        }

        // Check that the target environment is specified
        ApDeploymentAreas apDeploymentAreas = planningAreas.getApDeploymentAreas();
        ClientAreas clientAreas = planningAreas.getClientAreas();
        TargetPlanningAreas targetPlanningAreas = planningAreas.getTargetPlanningAreas();

        for (Floor floor : floors) {
            Long floorId = floor.getFloorId();
            // A NaN deployment area skips the floor entirely, so none of the checks below run for
            // it, including the AP height check.
            if (Double.isNaN(apDeploymentAreas.getAreaM2(floorId))) {
                // Some floors may not have AP deployment area. This is ok
                continue;
            }

            // Check AP deployment area
            if (apDeploymentAreas.getAreaBoundingBox(floorId) == null) {
                // Codes group the failures: 4 for the AP deployment area, 6 for the client area, 7
                // for the target planning area, 5 for the estimated dimensions and 8 for the AP
                // height.
                throw new PlanningException(4, 
                        "Missing apDeploymentAreaBoundingBox, Floor:" + floor.toString());
            }
            // Obtain apDeploymentArea for the floor, and check that its not empty
            List<?> apDeploymentArea = apDeploymentAreas.getAreasForFloor(floorId);
            // A null list and an empty list are rejected alike; the same holds for the client and
            // planning area lists below.
            if (apDeploymentArea == null || apDeploymentArea.isEmpty()) {
                throw new PlanningException(4,
                        "Missing apDeploymentAreas, Floor:" + floor.toString());
            }
            // Obtain clientAreaM2 for the floor, and check that its not NaN
            if (Double.isNaN(clientAreas.getAreaM2(floorId))) {
                throw new PlanningException(6,
                        "Missing clientAreaM2, Floor:"+ floor.toString());
            }
            if (clientAreas.getAreaBoundingBox(floorId) == null) {
                throw new PlanningException(6,
                        "Missing clientAreaBoundingBox, Floor:"+ floor.toString());
            }
            // Obtain clientArea for the floor, and check that its not empty
            List<?> clientArea = clientAreas.getAreasForFloor(floorId);
            if (clientArea == null || clientArea.isEmpty()) {
                throw new PlanningException(6,
                        "Missing clientAreas, Floor:" + floor.toString());
            }
            // Obtain planningAreaM2 for the floor, and check that its not NaN
            if (Double.isNaN(targetPlanningAreas.getAreaM2(floorId))) {
                throw new PlanningException(7,
                        "Missing planningAreaM2, Floor:"+ floor.toString());
            }
            if (targetPlanningAreas.getAreaBoundingBox(floorId) == null) {
                throw new PlanningException(7,
                        "Missing planningAreaBoundingBox, Floor:"+ floor.toString());
            }
            // Obtain targetplanningArea for the floor, and check that its not empty
            // Note, here we * do not check for area intersection *
            List<?> targetPlanningArea = targetPlanningAreas.getAreasForFloor(floorId);
            if (targetPlanningArea == null || targetPlanningArea.isEmpty()) {
                throw new PlanningException(7,
                        "Missing planningAreas, Floor:" + floor.toString());
            }

            // Check dimensions
            if (Double.isNaN(deploymentAreaDimensions.getTotalAreaMinDimensionX(floorId))) {
                // Only NaN is rejected here, so a zero dimension passes.
                throw new PlanningException(5, "X dimension, Floor:" + floor.toString());
            }
            if (Double.isNaN(deploymentAreaDimensions.getTotalAreaMinDimensionY(floorId))) {
                throw new PlanningException(5, "Y dimension, Floor:" + floor.toString());
            }
            
            // Check AP height
            if (PlanningOperation.isApPlacement( operation)
                    && (!this.plannedApHeight.isPresent() || Double.isNaN(this.plannedApHeight.get()))) {
                // Checked inside the floor loop, so it fires only when at least one floor has an
                // AP deployment area, and the check is repeated for each such floor.
                throw new PlanningException(8, "Missing AP height");
            }
        }
    }

    
    /**
     * Each model getter returns the constructor's Optional unchanged; when the builder ran no
     * analysis, these are empty.
     */
    @Override
    public Optional<CoverageSettings> getRfModel() {
        return rfModel;
    }

    @Override
    public Optional<AdjustmentOptions> getRfInfoModel() {
        return rfInfoModel;
    }

    @Override
    public Optional<AttenuationModelSource> getTopology() {
        return topology;
    }

    @Override
    public Optional<LocationQualityModel> getLocationQualityModel() {
        return locationQualityModel;
    }

    @Override
    public Optional<NeighborLookup> getNeighborhoodModel() {
        return neighborhoodModel;
    }

    @Override
    public Optional<CapacityRules> getAnalysisModules() {
        return analysisModules;
    }

    @Override
    public WlanAdapterInfo getReceiverAdapter() {
        // Never null when built by TargetEnvironmentBuilderImpl, which substitutes the raw
        // adapter.
        return receiverAdapter;
    }

}
