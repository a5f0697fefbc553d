/*
 * Holds no state of its own. It creates id managers from either a signal source service or the
 * planner modules, and hands out builders for the initial plan. Each call returns a new object.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.DeploymentPlanBuilder;
import com.sellenia.planning.api.model.DeploymentPlanManager;
import com.sellenia.positioning.quantity.service.QuantityService;

import org.apache.log4j.Logger;

public class DeploymentPlanManagerImpl implements DeploymentPlanManager {

    /**
     * Shared logger: InitialDeploymentPlanBuilder writes its warnings through it too.
     */
    static Logger logger = Logger.getLogger("com.sellenia.planning.model.plan.initial");

    @Override
    public APIdManager createFrom(SignalSourceService signalSourceService) {
        ApIdManagerImpl apIdManager = new ApIdManagerImpl();
        apIdManager.loadRadios(signalSourceService);
        return apIdManager;
    }

    @Override
    public APIdManager createFrom(AutoplannerRequiredModules autoplannerRequiredModules) {
        // Only AutoplannerModules is accepted. Any other implementation fails this cast.
        AutoplannerModules autoplannerModules = (AutoplannerModules) autoplannerRequiredModules;
        QuantityService quantityService = autoplannerModules.getQuantityService();
        ApIdManagerImpl apIdManager = new ApIdManagerImpl();
        apIdManager.loadFromQuantities(quantityService, autoplannerModules.getSignalSourceService());
        return apIdManager;
    }

    @Override
    public DeploymentPlanBuilder createBuilder() {
        // The returned builder must be initialized before build is called.
        return new InitialDeploymentPlanBuilder();
    }

}
