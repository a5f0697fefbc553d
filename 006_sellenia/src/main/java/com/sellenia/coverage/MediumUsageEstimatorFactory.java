/*
 * Registers itself with the object factory service under "MediumUsageEstimator" and "default".
 * Each object it creates is a new default estimator that gets the factory service. service
 * followed by initialize, or the one-argument constructor, sets the service and registers;
 * configure ignores its configuration.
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

public class MediumUsageEstimatorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	private ObjectFactoryService factoryService;

	public MediumUsageEstimatorFactory() {
	}

	/**
	 * Registers immediately, so factoryService must be set before initialize runs.
	 */
	public MediumUsageEstimatorFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		this.factoryService.register("MediumUsageEstimator", "default", this);
	}

	/**
	 * The name is ignored and each call returns a new instance.
	 */
	public Object createObject(String name) {
		return new DefaultMediumUsageEstimator(factoryService);
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}
	
}
