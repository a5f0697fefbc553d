/*
 * Object factory that registers itself under the type "ContextEventCreator" and the name "default"
 * and builds ContextEventAnalyzer instances. factoryService must be set before initialize
 * registers with it, either by the one-argument constructor or by service. configure replaces the
 * TrackingLimits with one loaded from the algorithm/contextEvents child. Each createObject call
 * builds a new analyzer from the current limits and injects the factory service into it.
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

public class ContextEventCreatorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    /** internal service mgr */
    protected ObjectFactoryService factoryService;
    /**
     * Starts as default limits, so objects created before configure runs, or through the
     * one-argument constructor without configure, use those defaults.
     */
    protected TrackingLimits contextEventConfig = new TrackingLimits();
    
    /**
     * Default constructor for Avalon.
     */
    public ContextEventCreatorFactory() {
    }

    public ContextEventCreatorFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    /**
     * Avalon needs this.
     */
    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("ContextEventCreator", "default", this);
    }
    
    /**
     * objectName is not read; every call returns a new analyzer given the factory's current
     * TrackingLimits instance.
     */
    public Object createObject(final String objectName) {
        ContextEventAnalyzer creator = new ContextEventAnalyzer(contextEventConfig);
        creator.injectFactory(factoryService);
        return creator;
    }

    /**
     * Configure this factory.
     */
    public void configure(final Configuration configuration) throws ConfigurationException {
        contextEventConfig = new TrackingLimits();
        final Configuration algConfig = configuration.getChild("algorithm");
        final Configuration contextEventConfiguration = algConfig.getChild("contextEvents");
        contextEventConfig.loadConfiguration(contextEventConfiguration);
    }

}
