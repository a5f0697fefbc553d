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
 * Registers the default "ContextTopologyResolver": the resolver that assigns generated contexts
 * to the groups of topology slots that have none (ContextAssigner).
 */
public class ContextTopologyResolverFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable
{
    protected ObjectFactoryService objectFactoryService;

    public ContextTopologyResolverFactory() {
    }

    /**
     * This constructor registers at once. With the no-argument constructor, service() must run
     * before initialize().
     */
    public ContextTopologyResolverFactory(ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;
        initialize();
    }

    public void service(final ServiceManager serviceManager) throws ServiceException {
        objectFactoryService =
            (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("ContextTopologyResolver", "default", this);
    }

    /**
     * The name is ignored; each call returns a new resolver, set up later with the topology.
     */
    public Object createObject(final String name) {
        return new ContextAssigner();
    }

    /**
     * The resolver has no settings.
     */
    public void configure(final Configuration config) throws ConfigurationException {
    }
}
