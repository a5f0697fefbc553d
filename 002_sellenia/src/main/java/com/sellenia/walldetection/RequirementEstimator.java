/*
 * Produces per-area radio count estimates. Every area gets a coverage estimate from an
 * ApDistanceEstimator, and a capacity estimate comes from a CapacityPlanner only when the
 * requirements manager holds a capacity requirement for the area's coverage domain. configure must
 * run before estimate, since it supplies the requirements manager and id mapper and configures
 * both planners. Results go into a workspace made by createWorkspace, which estimate clears and
 * then fills.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;

import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Issues initial estimates for the minimum number of radio
 * per band to fulfill a set of coverage & capacity requirements.
 */
public class RequirementEstimator {
    
    private final static Logger LOG = Logger.getLogger("com.sellenia.planning.hotspot.loc");
    
    private RequirementsManager requirementsManager;
    /**
     * Coverage planner support class
     */
    private final ApDistanceEstimator coveragePlanner;
    private DomainToModelIdMapper domainIdMapper;
    
    /**
     * Capacity planner support class
     */
    private final CapacityPlanner capacityPlanner;
    
    /**
     * Class constructor.
     * 
     * @param maxAneasSize        Maximum area size
     * @param maxClusterDistance  Maximum cluster distance
     */
    public RequirementEstimator(double maxAneasSize, double maxClusterDistance) {
        // Only the capacity planner takes the size and distance limits; the coverage planner gets
        // all of its settings later, in configure.
        coveragePlanner = new ApDistanceEstimator();
        capacityPlanner = new CapacityPlanner(maxAneasSize, maxClusterDistance);
    }
    
    public RequirementEstimator configure(
        long contextId,
        PlanningOperatingModeInfo planningOperatingModeInfo,
        RequirementsManager requirementsManager, 
        WlanAdapterInfo adapterInfo,
        FloorLoader floorLoader, 
        float minApDistance, 
        float signalMarginDb,
        double apRoundingThreshold,
        PropagationProvider propagationProvider,
        CapacityRequirementSet methodPreference, 
        Optional<CoverageSettings> 
        coverageSettings, 
        Optional<LocationQualityModel> locationQualityModel
    ) {
        
        this.requirementsManager = requirementsManager;
        // estimate uses this mapper to turn the area's coverage context id into the domain id that
        // keys capacity requirements.
        this.domainIdMapper = floorLoader.getDomainToModelIdMapper();
        
        coveragePlanner.configure(
            contextId, 
            planningOperatingModeInfo,
            requirementsManager,
            adapterInfo, 
            floorLoader, 
            minApDistance, 
            signalMarginDb, 
            apRoundingThreshold, 
            propagationProvider, 
            coverageSettings, 
            locationQualityModel);
        
        capacityPlanner.configure(
            planningOperatingModeInfo,
            methodPreference, 
            propagationProvider, 
            requirementsManager);
        
        return this;
    }
    
    /**
     * Creates coverage estimates for a planning area, and capacity
     * estimates when the area has a capacity requirement.
     * 
     * @param area                        Planning area to process
     * @param workspace                   Workspace context instance 
     * @param printPool                   Print stream pool (optional)
     * @return                            True once the estimates are stored in the workspace
     */
    public boolean estimate(
        PlanningAreaComposite area,
        EstimateWorkspace workspace,
        Optional<PrintStreamPool> printPool) {
        
        if (workspace == null) {
            throw new IllegalArgumentException("null workspace");
        }
        
        // The cast requires a workspace from createWorkspace; any other EstimateWorkspace
        // implementation throws ClassCastException.
        EstimateWorkspaceImpl context = (EstimateWorkspaceImpl)workspace;
        // The workspace is cleared before the argument checks, so a call that throws for a null
        // area or a missing configure still leaves it empty. If the capacity planner throws, the
        // coverage estimate stays set.
        context.clear();
        
        try {
            // A null requirements manager means configure was never called.
            if (area == null || requirementsManager == null) {
                throw new IllegalArgumentException("Initialization error, missing parameter");
            }
            
            Optional<CapacityRequirementDivider> requirement = 
                requirementsManager.getCapacityRequirementForCoverageArea(domainIdMapper.getDomainId(area.getPlanningCoverageArea().getContextId()));
                
            // Without a capacity requirement, only coverage is estimated and the capacity getter
            // stays empty.
            if (!requirement.isPresent()) {
                context.coverageEstimates = coveragePlanner.estimate(area, printPool);
                return true;
            }
            
            context.coverageEstimates = coveragePlanner.estimate(area, printPool);

            context.capacityEstimates = capacityPlanner.estimateRadios(
                area,
                requirement.get(),
                printPool);

            // Both branches return true; failures surface only as exceptions.
            return true;
            
        }
        finally {
        }
    }
    
    /**
     * Each workspace is independent, and one can be reused across estimate calls because estimate
     * clears it first.
     */
    public EstimateWorkspace createWorkspace() {
        return new EstimateWorkspaceImpl();
    }
    
}
