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

/*
 * Registers an object factory that creates route generation state
 * controllers.
 */
public class RouteStateControllerFactory
	implements ObjectFactory, Initializable, Configurable, Serviceable
{
	protected ObjectFactoryService objectFactoryService;
	
	protected RouteGenerationConfig controllerSettings;

	public RouteStateControllerFactory()
	{
		controllerSettings = new RouteGenerationConfig();
	}

	/**
	 * Registers at once, so the service must be non-null. The no-argument path relies on service()
	 * being called before initialize().
	 */
	public RouteStateControllerFactory(ObjectFactoryService objectFactoryService)
	{
		controllerSettings = new RouteGenerationConfig();
		this.objectFactoryService = objectFactoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException
	{
		this.objectFactoryService = (ObjectFactoryService) manager
			.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize()
	{
		objectFactoryService.register("RouteGenerationStateController", "default", this);
	}

	public Object createObject(String objectId)
	{
		// Every controller receives the same settings object. configure loads into that object
		// instead of replacing it, unlike TopologyCacheFactory.
		return new RouteGenerationController(this.controllerSettings);
	}
	
	public void configure(Configuration conf) throws ConfigurationException
	{
		this.controllerSettings.loadConfiguration(conf);
	}
}
