/*
 * Registers five factories with the given ObjectFactoryService by constructing each one with the
 * service and discarding the instance, so any lasting effect comes from those constructors.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.routing.FactoryServiceConsumer;

public class VisualizationServiceRegistrar implements FactoryServiceConsumer {

    public VisualizationServiceRegistrar() {
    }

    public void attachFactoryService(ObjectFactoryService objectFactoryService) {
        new LightWeightPositioningSystemFactory(objectFactoryService);
        new PlanningPositioningSystemFactory(objectFactoryService);
        new TransmissionTimeEstimatorFactory(objectFactoryService);
        new IEEE80211ErrorModelFactory(objectFactoryService);
        new MediumUsageEstimatorFactory(objectFactoryService);
    }

}
