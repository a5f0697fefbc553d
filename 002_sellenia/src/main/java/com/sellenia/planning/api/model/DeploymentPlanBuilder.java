package com.sellenia.planning.api.model;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.ModelService;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Builds the input deployment plan of a planning run from the access points of the model.
 */
public interface DeploymentPlanBuilder {

    /**
     * Must be called before {@link #build()}.
     *
     * @param selectedPssids   radios that take part in the planning
     * @param accessPointType  type given to access points the planner adds
     * @param radioTypes       radio types by pssid
     */
    void initialize(PlanningOperation operation, ModelService modelService,
            AutoplannerRequiredModules autoplannerRequiredModules, APIdManager apIdManager, List<Floor> floors,
            Set<UUID> selectedPssids, AccessPointType accessPointType, Map<UUID, RadioType> radioTypes);

    DeploymentPlan build();
}
