/*
 * Registers itself under role RouteManager and hint simpledeep, and hands the current
 * EmptyConfigurer to each DveRouteManager it creates. configure replaces the configurer rather
 * than changing it, so managers created before a reconfiguration keep the instance they were
 * given. Under a container, service must run before initialize, which dereferences factoryService.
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

public class SimpleDeepRouteManagerFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	protected EmptyConfigurer config = new EmptyConfigurer();

	public SimpleDeepRouteManagerFactory() {
	}

	public SimpleDeepRouteManagerFactory(ObjectFactoryService objectFactoryService) {
		this.factoryService = objectFactoryService;
		initialize();
	}

	@Override
    public void service(ServiceManager serviceManager)
	throws ServiceException {
		factoryService =
			(ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	@Override
    public void initialize() {
		factoryService.register("RouteManager", "simpledeep", this);
	}

	@Override
    public Object createObject(String hint) {
		return new DveRouteManager(config);
	}

	@Override
    public void configure(Configuration config) throws ConfigurationException {
		// A fresh instance is configured, so no settings from an earlier configure call carry
		// over.
		this.config = new EmptyConfigurer();
		this.config.configure(config);
	}

}
