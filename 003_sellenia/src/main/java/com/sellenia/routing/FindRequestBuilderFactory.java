/*
 * Registers itself with an ObjectFactoryService under FindRequestBuilder/default and returns a new
 * SearchRequestBuilder on every createObject call. Each builder is built on the single FindContext
 * this factory owns, so state held there is shared by every builder it made. With the no-argument
 * constructor, service must run before initialize, since initialize uses the service it looks up.
 * The one-argument constructor takes the service and registers at once.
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
 * Factory for {@link SearchRequestBuilder} instances. Acquires its
 * {@link ObjectFactoryService} dependency during the Avalon service phase,
 * registers itself as the default {@code FindRequestBuilder} factory during
 * {@code initialize()}, and creates builders that all share one
 * {@link FindContext}.
 */
public class FindRequestBuilderFactory
        implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;
    protected FindContext settings;

    @Override
    public void service(final ServiceManager mgr) throws ServiceException {
        this.factoryService = (ObjectFactoryService) mgr
                .lookup(ObjectFactoryService.ROLE);
    }

    @Override
    public void initialize() {
        this.factoryService.register("FindRequestBuilder", "default", this);
    }

    public FindRequestBuilderFactory() {
        super();
        this.settings = new FindContext();
    }

    public FindRequestBuilderFactory(
            final ObjectFactoryService factoryService2) {
        super();
        // settings is created before initialize runs, so it already exists once the factory is
        // registered and can be asked for builders.
        this.settings = new FindContext();
        this.factoryService = factoryService2;
        initialize();
    }

    /**
     * The hint is ignored, and each call returns a new builder.
     */
    @Override
    public Object createObject(String hint) {
        return new SearchRequestBuilder(this.settings);
    }

    @Override
    public void configure(Configuration configuration)
            throws ConfigurationException {}
}
