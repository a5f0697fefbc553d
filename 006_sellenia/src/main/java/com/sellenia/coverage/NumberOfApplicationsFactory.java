/*
 * Supplies ApplicationCountCalculator objects through an ObjectFactoryService, registering itself
 * as numberOfApplications with kind default. service must set the factory service before
 * initialize registers, which the Avalon order of service, configure, initialize provides. The
 * one-argument constructor does both steps itself, leaving the capacity config at its defaults
 * unless configure follows.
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
 * Creates an {@link ApplicationCountCalculator}.
 * <p>
 */
public class NumberOfApplicationsFactory implements ObjectFactory,
	Initializable,Configurable,Serviceable {

	
	/**
	 * Starts unconfigured so createObject works even when configure is never called.
	 */
	private ReservedCapacityConfig reservedCapacityConfig = new ReservedCapacityConfig();
	
	private ObjectFactoryService factoryService;	
	public NumberOfApplicationsFactory() {
	}	
	public NumberOfApplicationsFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;		
		initialize();
	}


	public void service(ServiceManager manager) throws ServiceException {
		factoryService = 
			(ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}
	
	public void initialize() {	
		factoryService.register("numberOfApplications", "default", this);
	}
	
	public Object createObject(String name) {
		// Every call builds a new calculator from the factory service and the current config; the
		// name is not used.
		return new ApplicationCountCalculator(factoryService, reservedCapacityConfig);		
	}
	
	public void configure(Configuration configuration) throws ConfigurationException {
		// Each configure starts from a new config object rather than updating the previous one.
		reservedCapacityConfig = new ReservedCapacityConfig();
		reservedCapacityConfig.configure(configuration);
	}

}
