/*
 * Registers itself as the norm ProximityAlgorithm factory and builds ProximityRadioModel objects
 * from ProximityParameters read from configuration. A container calls service, configure and
 * initialize; the one-argument constructor sets the service and registers at once, and leaves the
 * parameters at their defaults.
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

public class ProximityAlgorithmFactory
		implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	protected ProximityParameters settings;

	public ProximityAlgorithmFactory() {
		super();
		settings = new ProximityParameters();
	}

	public ProximityAlgorithmFactory(ObjectFactoryService factoryService) {
		super();
		settings = new ProximityParameters();
		this.factoryService = factoryService;
		// Registration runs in the constructor, so factoryService must be non-null here.
		initialize();
	}

	public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		factoryService.register("ProximityAlgorithm", "norm", this);
	}

	public Object createObject(String type) {
		// Each model receives the settings object that is current at creation, and configure
		// replaces that object rather than changing it.
		ProximityRadioModel object = new ProximityRadioModel(settings);
		object.setFactoryService(factoryService);
		return object;
	}

	public void configure(Configuration configuration) throws ConfigurationException {
		// Parameters are reset to defaults first, so without an algorithm and proximity child the
		// defaults remain.
		settings = new ProximityParameters();
		Configuration algorithmConf = configuration.getChild("algorithm");
		if (algorithmConf != null) {
			Configuration normConf = algorithmConf.getChild("proximity");
			if (normConf != null)
				settings.loadConfiguration(normConf);
		}
	}
}
