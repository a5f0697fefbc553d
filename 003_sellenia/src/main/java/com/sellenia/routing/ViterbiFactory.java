/*
 * Registers itself with an ObjectFactoryService as the "viterbi" ReadOnlyRouteManager and builds
 * ViterbiRouteManager instances from the current setup and service. With the no-argument
 * constructor, service must run before initialize. The one-argument constructor registers at once
 * with the default setup.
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

public class ViterbiFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	protected ObjectFactoryService factoryService;

	protected ViterbiFactorySetup config;

	/**
	 * Creates a factory whose factory service is supplied later through {@link #service}.
	 */
	public ViterbiFactory() {
		this.config = new ViterbiFactorySetup();
	}

	public ViterbiFactory(ObjectFactoryService newFactoryService) {
		super();
		this.config = new ViterbiFactorySetup();
		this.factoryService = newFactoryService;
		// Registers during construction, so a later configure affects only managers created
		// afterwards.
		initialize();
	}

	public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		// Needs factoryService set first, by the constructor or by service.
		factoryService.register("ReadOnlyRouteManager", "viterbi", this);
	}

	public Object createObject(String s) {
		// The argument is ignored; every manager shares the current setup object.
		ViterbiRouteManager t = new ViterbiRouteManager(config);
		t.setObjectFactoryService(factoryService);
		return t;
	}

	public void configure(Configuration conf) throws ConfigurationException {
		// A fresh setup is loaded rather than the old one modified, so managers created earlier
		// keep the previous one.
		this.config = new ViterbiFactorySetup();
		this.config.loadConfiguration(conf);
	}
}
