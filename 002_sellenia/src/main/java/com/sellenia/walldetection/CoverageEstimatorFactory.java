/*
 * Avalon component that registers itself with the object factory service under the key
 * RadioPropagationManager asks for, then hands out a new ReceivedSignalCoverageEstimator on each
 * request. The container calls service before initialize, so the manager is set when registration
 * runs. The one-argument constructor does both steps at once.
 */
package com.sellenia.walldetection;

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
 * Factory for the radio signal propagation coverage estimator
 */
public class CoverageEstimatorFactory 
	implements ObjectFactory, Initializable, Configurable, Serviceable 
{
	protected ObjectFactoryService manager;
	private PropagationSettings settings = new PropagationSettings();

	public CoverageEstimatorFactory()
	{
	}
	
	public CoverageEstimatorFactory(ObjectFactoryService manager)
	{
		this.manager = manager;
		initialize();
	}

	public void service(ServiceManager mgr) 
		throws ServiceException 
	{
		manager = (ObjectFactoryService) mgr.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() 
	{
		manager.register("RadioSignalPropagationCoverageEstimator", "default", this); 
	}

	public Object createObject(String feature) 
	{
		// The feature argument is ignored, and every estimator shares this factory's single
		// settings object.
		return new ReceivedSignalCoverageEstimator(settings);
	}

	public void configure(Configuration configuration) throws ConfigurationException 
	{
	}


}
