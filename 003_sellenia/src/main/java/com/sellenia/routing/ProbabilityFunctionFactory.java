/*
 * Under an Avalon container, service finds the ObjectFactoryService, configure loads parameters,
 * and initialize then registers this factory. The one-argument constructor skips service and
 * configure and registers at once with an empty ConfigurationApplier. Each createObject call wraps
 * the current applier in a new TopologyHolder.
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

/**
 * Registers itself as the default "NAProbabilityFunction" factory and hands
 * the configured parameters to every object it creates.
 */
public class ProbabilityFunctionFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;
    protected ConfigurationApplier parameters = new ConfigurationApplier();

    public ProbabilityFunctionFactory() {
    }

    public ProbabilityFunctionFactory(ObjectFactoryService svc) {
        factoryService = svc;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * factoryService must already be set by service or by the constructor.
     */
    public void initialize() {
        factoryService.register("NAProbabilityFunction", "default", this);
    }

    /**
     * The key is ignored; every call gives a TopologyHolder built on the same current applier.
     */
    public Object createObject(String key) {
        return new TopologyHolder(parameters);
    }

    public void configure(Configuration config) throws ConfigurationException {
        // The applier is replaced, not changed, so holders created earlier keep the one they were
        // given.
        parameters = new ConfigurationApplier();
        parameters.applyConfiguration(config);
    }
}
