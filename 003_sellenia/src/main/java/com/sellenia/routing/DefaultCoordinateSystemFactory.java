/*
 * Registers itself with an ObjectFactoryService under type CoordinateSystem and name default, and
 * creates a new CoordinateSystem on each createObject call. Under a container, service supplies
 * the factory service and initialize then registers it; the one-argument constructor does both
 * steps at once.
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

public class DefaultCoordinateSystemFactory
		implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;

	public DefaultCoordinateSystemFactory() {
		super();
	}

	public DefaultCoordinateSystemFactory(ObjectFactoryService factoryService) {
		super();
		this.factoryService = factoryService;
		// Registration happens inside the constructor, so the factoryService passed in must be
		// non-null or this throws NullPointerException.
		initialize();
	}

	public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		// factoryService must already be set, by service or by the one-argument constructor; after
		// the no-argument constructor alone this throws NullPointerException.
		factoryService.register("CoordinateSystem", "default", this);
	}

	public Object createObject(String type) {
		// The type argument is ignored, and each call returns a new instance.
		return new CoordinateSystem();
	}

	/**
	 * Configurable implementation.  Does nothing interesting
	 * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
	 */
	public void configure( final Configuration configuration ) throws ConfigurationException {
		// does nothing
	}
}
