/*
 * Plugs into the object factory service so that requests for a CoordinateSystem under the
 * multicore variant produce a fresh CoordinateSystem2. Under a container, service() must supply
 * the factory service before initialize() registers this factory; the one-argument constructor
 * does both steps at once.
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

public class CoordinateSystemFactory implements ObjectFactory, Initializable,
		Configurable, Serviceable {

	protected ObjectFactoryService factoryService;

	public CoordinateSystemFactory() {
	}

	public CoordinateSystemFactory(ObjectFactoryService fServ) {
		this.factoryService = fServ;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		factoryService = (ObjectFactoryService) manager
				.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		factoryService.register("CoordinateSystem", "multicore", this);
	}

	/**
	 * The requested name is ignored; each call returns a new instance.
	 */
	public Object createObject(String name) {
		return new CoordinateSystem2();
	}

	public void configure(Configuration config) throws ConfigurationException {
	}

}
