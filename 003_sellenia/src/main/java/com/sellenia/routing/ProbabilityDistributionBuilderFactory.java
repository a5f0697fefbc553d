/*
 * Avalon component that registers itself with the object factory service as the default
 * "ProbabilityDistributionBuilder" factory and creates route input builders. Inside a container,
 * service() must run before initialize(), because initialize() uses the looked-up factory service.
 * Outside a container, the one-argument constructor performs both steps at once.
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

public class ProbabilityDistributionBuilderFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	protected ObjectFactoryService factoryService;

	public ProbabilityDistributionBuilderFactory() {
		super();
	}

	/**
	 * Registers immediately, so the given service must not be null.
	 */
	public ProbabilityDistributionBuilderFactory(ObjectFactoryService pService) {
		factoryService = pService;
		initialize();
	}

	public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		factoryService.register("ProbabilityDistributionBuilder", "default", this);
	}

	/**
	 * Ignores the parameters and returns a new builder on every call.
	 */
	public Object createObject(String parameters) {
		return new RouteInputBuilder();
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}
}
