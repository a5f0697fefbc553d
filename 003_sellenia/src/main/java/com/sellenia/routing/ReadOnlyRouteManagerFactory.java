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
 * Primary Factory for readonly version of XYTopology RouteManager.
 */
public class ReadOnlyRouteManagerFactory implements ObjectFactory, Initializable,
Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	/**
	 * Default settings are used when configure is never called.
	 */
	protected XyTopologySetup settings = new XyTopologySetup();

	/**
	 * Zero-argument constructor for bean-style initialization
	 */
	public ReadOnlyRouteManagerFactory() {
	}

	/**
	 * Constructor for context driven initialization
	 */
	public ReadOnlyRouteManagerFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;
		// Registers at once, so factoryService must already be set.
		initialize();
	}

	/**
	 * Retrieve ObjectFactoryService
	 * @param manager from which the ObjectFactoryService will be looked up
	 */
	public void service(ServiceManager manager) throws ServiceException {
		// Must run before initialize when the bean-style constructor is used.
		this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	/**
	 * Registers factory
	 */
	public void initialize() {
		// Registered under "ReadOnlyRouteManager" and "xytopology"; needs factoryService set
		// first.
		factoryService.register("ReadOnlyRouteManager", "xytopology", this);
	}

	/**
	 * Creates and returns new XYTopologyRouteManager
	 */
	public Object createObject(String id) {
		// Each manager is given the settings instance current at creation.
		XYTopologyRouteManager manager = new XYTopologyRouteManager(settings);
		manager.setObjectFactoryService(factoryService);
		return manager;
	}

	/**
	 * Loads route manager settings
	 */
	public void configure(Configuration configuration) throws ConfigurationException {
		// A fresh setup is built rather than loading into the existing one.
		this.settings = new XyTopologySetup();
		this.settings.loadConfiguration(configuration);
	}
}
