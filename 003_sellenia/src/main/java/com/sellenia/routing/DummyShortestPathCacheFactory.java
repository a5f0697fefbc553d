/*
 * Object factory registered as "ShortestPathCache" with the name "dummy" that hands out bare
 * ShortestPathCache instances. The one-argument constructor registers at once, so factoryService
 * must be non-null there; on the Avalon path, service sets it before initialize. configure reads
 * nothing.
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

public class DummyShortestPathCacheFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    /** internal service mgr */
    protected ObjectFactoryService factoryService;

    /**
     * Default constructor for Avalon.
     */
    public DummyShortestPathCacheFactory() {
    }

    public DummyShortestPathCacheFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    /**
     * Avalon needs this.
     */
    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("ShortestPathCache", "dummy",
                this);
    }
    
    /**
     * The returned cache has no topology; setTopology or setTopologyWithFactor must run before
     * getState, which dereferences the graph those methods build.
     */
    public Object createObject(final String objectName) {
        return new ShortestPathCache();
    }

    /**
     * Configure this factory.
     */
    public void configure(final Configuration configuration)
            throws ConfigurationException {
    }

}
