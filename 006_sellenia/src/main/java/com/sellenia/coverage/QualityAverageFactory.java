/*
 * Registers itself with the object factory service as "QualityAverage" under the name "default".
 * Each createObject call builds a new QualityAverageModule on the current
 * PassThroughPropagatedConfig. configure swaps in a fresh config, so modules created earlier keep
 * the old one and later modules get the configured one.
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

public class QualityAverageFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	
	/**
	 * An unconfigured default, so createObject works even if configure is never called.
	 */
	private PassThroughPropagatedConfig factoryDelegate = new PassThroughPropagatedConfig();
	private ObjectFactoryService objectFactoryService;

	public QualityAverageFactory() {}
	
	public QualityAverageFactory(ObjectFactoryService objectFactoryService) {
		this.objectFactoryService = objectFactoryService;
		initialize();
	}
	
	public void service(ServiceManager manager) throws ServiceException {
		this.objectFactoryService = (ObjectFactoryService)manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		objectFactoryService.register("QualityAverage", "default", this);
	}

	public Object createObject(String type) {
		return new QualityAverageModule(factoryDelegate);
	}

	public void configure(Configuration configuration)
		throws ConfigurationException {
		// A new object is created here, not the existing one reconfigured, so modules already
		// built are not affected.
		factoryDelegate = new PassThroughPropagatedConfig();
		factoryDelegate.configure(configuration);
	}

}
