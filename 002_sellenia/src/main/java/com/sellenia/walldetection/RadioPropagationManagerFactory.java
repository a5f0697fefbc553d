/*
 * Avalon component that registers under the PropagationManager key and creates a
 * RadioPropagationManager on each request. It passes its settings and the object factory service,
 * so the manager can fetch its coverage estimator. Settings exist only after configure runs, and
 * the manager reads settings.scale in its constructor, so configure must come before createObject.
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
 * Factory for PropagationManager impl
 */
public class RadioPropagationManagerFactory 
	implements ObjectFactory, Initializable, Configurable, Serviceable 
{
	protected ObjectFactoryService manager;
	private PropagationSettings settings;

	public RadioPropagationManagerFactory()
	{
	}
	
	public RadioPropagationManagerFactory(ObjectFactoryService manager)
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
		manager.register("PropagationManager", "default", this); 
	}

	public Object createObject(String feature) 
	{
		return new RadioPropagationManager(settings, manager);
	}

	public void configure(Configuration configuration) throws ConfigurationException 
	{
		this.settings = new PropagationSettings();
		// Settings are read from the ess child; when that child is absent, Avalon's getChild
		// returns an empty configuration, so the defaults stand.
		Configuration childEss = configuration.getChild("ess");
		settings.load(childEss);
	}


}
