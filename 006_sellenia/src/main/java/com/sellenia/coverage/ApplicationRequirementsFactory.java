/*
 * Registers itself with the object factory service under "applicationRequirements" and "default".
 * Each object it creates is a new visualization that gets the factory service and the current
 * capacity settings. In the container lifecycle, service looks up the factory service, configure
 * replaces the settings and initialize registers. The one-argument constructor sets the service
 * and registers at once, keeping the default settings.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class ApplicationRequirementsFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	private CapacityConfiguration settings = new CapacityConfiguration();
	private ObjectFactoryService factoryService;

	public ApplicationRequirementsFactory() {
	}

	/**
	 * initialize needs factoryService, so the no-argument path must call service before
	 * initialize.
	 */
	public ApplicationRequirementsFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		this.factoryService.register("applicationRequirements", "default", this);
	}

	public Object createObject(String name) {
		// The name is ignored. Visualizations created before a later configure keep the settings
		// object they were given.
		return new ApplicationRequirementsVisualization(factoryService, settings);
	}

	public void configure(Configuration configuration) throws ConfigurationException {
		// A fresh object, rather than reconfiguring the old one, so settings already handed out
		// stay as they were.
		settings = new CapacityConfiguration();
		settings.configure(configuration);
	}
	
}
