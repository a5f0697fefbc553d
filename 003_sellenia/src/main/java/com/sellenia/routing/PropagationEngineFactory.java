/*
 * Avalon component that registers with the ObjectFactoryService under "PropagatedSlotModel" /
 * "default" and answers each createObject call with a new PropagationEngine, ignoring moduleName.
 * factoryService must be set by service or the one-argument constructor before initialize runs,
 * and configure reads nothing.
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

public class PropagationEngineFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;

	public PropagationEngineFactory() {
	}

	/**
	 * Sets the service and registers at once, so no separate initialize call is needed.
	 */
	public PropagationEngineFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		factoryService.register("PropagatedSlotModel", "default", this);
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}

	public Object createObject(String moduleName) {
		return new PropagationEngine();
	}
}
