/*
 * Produces DataRateOverlay objects for an ObjectFactoryService, registering with it under DataRate
 * and default. In the Avalon lifecycle, service looks up the factory service, configure loads the
 * settings and initialize registers, so the factory service has to be set before initialize runs.
 * The one-argument constructor sets the service and registers at once.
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

/**
 * Creates a {@link DataRateOverlay}.
 * <p>
 * 
 * 
 */
public class DataRateObjectFactory implements ObjectFactory,
	Initializable,Configurable,Serviceable {

	private SmoothedDataRateConfiguration settings = new SmoothedDataRateConfiguration();
		
	private ObjectFactoryService factoryService;
	
	public DataRateObjectFactory() {
		
	}
	
	public DataRateObjectFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;		
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		factoryService = 
			(ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}
	
	public void initialize() {
		factoryService.register("DataRate", "default", this);
	}
	
	public Object createObject(String name) {
		// The name is ignored; each overlay gets the settings that are current at call time.
		return new DataRateOverlay(settings);
	}
	
	public void configure(Configuration configuration) throws ConfigurationException {
		// A fresh object means a missing smoothed child reverts to true, not to an earlier
		// configured value.
		settings = new SmoothedDataRateConfiguration();
		settings.configure(configuration);
	}

}
