/*
 * Registers itself as the default RouteReportGenerator_RouteVisualizer factory and builds
 * RouteVisualizerObject instances, each one initialized with the factory service. configure
 * ignores its input, so settings stay at the defaults made in the constructor.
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

public class RouteVisualizerFactory
		implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	protected MovieParameters settings;

	public RouteVisualizerFactory() {
		super();
		settings = new MovieParameters();
	}

	public RouteVisualizerFactory(ObjectFactoryService factoryService) {
		super();
		settings = new MovieParameters();
		this.factoryService = factoryService;
		// Registration runs in the constructor, so factoryService must be non-null.
		initialize();
	}

	public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		// Requires factoryService to be set first, by service or by the one-argument constructor.
		factoryService.register("RouteReportGenerator_RouteVisualizer", "default", this);
	}

	public Object createObject(String type) {
		// Each object receives what copy returns when a new MovieParameters is given the factory
		// settings, not the settings field itself; the cast throws if copy returns another type.
		RouteVisualizerObject object = new RouteVisualizerObject((MovieParameters) new MovieParameters().copy(settings));
		// The object is initialized with this factory's service, so service must have run before
		// the first create.
		object.initialize(factoryService);
		return object;
	}

	public void configure(Configuration serverConf) throws ConfigurationException {
	}
}
