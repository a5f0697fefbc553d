/*
 * Avalon component that registers under the WallEffectEstimator key with the obstaclecounter
 * variant and creates a WallEffectEstimator on each request. All estimators share the factory's
 * one settings object, so values loaded by configure reach every estimator, and the defaults apply
 * if configure never runs.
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
 * Factory for WallEffectEstimator instances
 */
public class WallEffectEstimatorFactory 
	implements ObjectFactory, Initializable, Configurable, Serviceable 
{
	protected ObjectFactoryService manager;
		
	private WallEffectSettings settings = new WallEffectSettings();

	public WallEffectEstimatorFactory()
	{
	}
	
	public WallEffectEstimatorFactory(ObjectFactoryService manager)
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
		manager.register("WallEffectEstimator", "obstaclecounter", this); 
	}

	public Object createObject(String feature) 
	{
		// The feature string is ignored.
		return new WallEffectEstimator(settings);
	}

	public void configure(Configuration cfg) 
		throws ConfigurationException 
	{
		// The whole configuration is passed on, and WallEffectSettings itself descends to
		// planning/walleffect.
		settings.load(cfg);
	}
}
