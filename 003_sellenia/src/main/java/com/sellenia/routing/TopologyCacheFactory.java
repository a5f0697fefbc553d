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
 * Registers itself as the default ShortestPathCache factory. Every TopologyCache it creates gets
 * the IterationLimitConfig held at that moment.
 */
public class TopologyCacheFactory implements
	ObjectFactory,
	Initializable,
	Configurable,
	Serviceable
{
	protected ObjectFactoryService objectFactoryService;
	
	protected IterationLimitConfig cache;

	public TopologyCacheFactory()
	{
		cache = new IterationLimitConfig();
	}
	
	/**
	 * Registers at once, so the service must be non-null. The no-argument path relies on service()
	 * being called before initialize().
	 */
	public TopologyCacheFactory(ObjectFactoryService objectFactoryService)
	{
		cache = new IterationLimitConfig();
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
		objectFactoryService.register("ShortestPathCache", "default", this);
	}

	public Object createObject(String objectId)
	{
		return new TopologyCache(cache);
	}
	
	public void configure(Configuration conf) throws ConfigurationException
	{
		// A new object replaces the old one. Caches created before this call still hold the
		// previous config.
		this.cache = new IterationLimitConfig();
		cache.configure(conf);
	}
}
