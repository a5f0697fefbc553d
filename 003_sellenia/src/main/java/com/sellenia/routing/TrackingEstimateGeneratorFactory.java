/*
 * Registers itself with an ObjectFactoryService as "TrackingEstimateGenerator"/"default" and
 * builds a new PositionEstimator on each createObject call. In the Avalon lifecycle, service
 * supplies the factory service and configure reads the "algorithm" child into EstimatorSettings
 * and two flags before initialize registers. The second constructor skips configuration and
 * registers at once with defaults. Each estimator gets its own rail-point and slot initializers,
 * the current settings and flags, and the system-wide shared quality requirements.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class TrackingEstimateGeneratorFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    /**
     * Defaults to true; configure keeps the current value when the child is absent or not a
     * boolean.
     */
    private boolean useModelSpecificRequirements = true;

    private boolean rejectLowQualityHypotheses = false;

    private EstimatorSettings algorithmConfig = new EstimatorSettings();

    public TrackingEstimateGeneratorFactory() {}

    /**
     * Registers immediately, so factoryService must be non-null.
     */
    public TrackingEstimateGeneratorFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService =
            (ObjectFactoryService)manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("TrackingEstimateGenerator", "default", this);
    }
    
    /**
     * settingName is not used; every estimator receives the same algorithmConfig reference.
     */
    public Object createObject(String settingName) {
        PositionEstimator estimator = new PositionEstimator(algorithmConfig, new TopologyInitializer[] {
                new RailPointCollector(), new SlotCollector()
                });
        estimator.setUseQualityThreshold(useModelSpecificRequirements);
        estimator.setOnlyQualifying(rejectLowQualityHypotheses);
        // Looked up on every call at SYSTEM sharing level and cast to ModelRepository.
        estimator.setQualitySpecs((ModelRepository)factoryService.getSharedObject(
                "EstimateQualityRequirementManager",ObjectFactoryService.SharingLevel.SYSTEM));
        return estimator;
    }

    public void configure(Configuration configuration)
        throws ConfigurationException {

        Configuration algSetup = configuration.getChild("algorithm");
        // A fresh EstimatorSettings replaces the previous one, so values from an earlier configure
        // call are not carried into later estimators.
        algorithmConfig = new EstimatorSettings();
        algorithmConfig.configure(algSetup);
        useModelSpecificRequirements =
            algSetup.getChild(
                "useModelSpecificQualityRequirements").getValueAsBoolean(
                useModelSpecificRequirements);
        rejectLowQualityHypotheses =
            algSetup.getChild("rejectLowQualityHypotheses").getValueAsBoolean(
                rejectLowQualityHypotheses);
    }

}
