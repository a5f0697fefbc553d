/*
 * Avalon component that registers itself with an ObjectFactoryService under type
 * "PlanningAreaDimensionEstimator" and instance "default", and returns a new
 * PlanningAreaDimensionEstimatorImpl from each createObject call. Two lifecycles are supported.
 * Under a container, service runs before initialize, so the lookup fills objectFactoryService
 * before registration. With the one-argument constructor, the service is passed in directly and
 * registration happens at once. In both cases initialize needs objectFactoryService to be set
 * first.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class PlanningAreaDimensionEstimatorFactory
        implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    /**
     * Constructs a new factory.
     */
    public PlanningAreaDimensionEstimatorFactory() {
    }

    /**
     * Constructs a new factory and registers it with the given service.
     */
    public PlanningAreaDimensionEstimatorFactory(ObjectFactoryService objectFactoryService) {
        // Must be assigned before initialize runs, because registration dereferences this field.
        this.objectFactoryService = objectFactoryService;
        initialize();
    }

    // -----------------------------------------------------------------
    // Serviceable implementation
    // -----------------------------------------------------------------

    public void service(ServiceManager manager) throws ServiceException {
        // The container calls this ahead of initialize; the cast assumes the component registered
        // under ROLE is an ObjectFactoryService.
        objectFactoryService = (ObjectFactoryService)manager.lookup(
                ObjectFactoryService.ROLE);
    }

    // -----------------------------------------------------------------
    // Configurable implementation
    // -----------------------------------------------------------------
    public void configure(Configuration config) throws ConfigurationException {
    }

    // -----------------------------------------------------------------
    // Initializable implementation
    // -----------------------------------------------------------------

    public void initialize() {
        // Registers the factory itself, so the service calls back into createObject for this type
        // and instance name.
        objectFactoryService.register("PlanningAreaDimensionEstimator",
                "default", this);
    }


    // -----------------------------------------------------------------
    // ObjectFactory implementation
    // -----------------------------------------------------------------

    public Object createObject(String instance) {
        // The instance argument is ignored. Each call returns a fresh estimator with no shared
        // state, and the caller must still call initialize on it before estimating.
        return new PlanningAreaDimensionEstimatorImpl();
    }
}
