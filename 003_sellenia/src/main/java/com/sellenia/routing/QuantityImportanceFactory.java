/*
 * Registers itself under role QuantityImportance and hint entropy, and creates
 * LocationQuantityProvider objects that all receive the one EmptyObjectFactorySetup this factory
 * holds. configure fills that setup from the algorithm child element, and getFactorySetup returns
 * the same instance the providers receive. Under a container, service must run before initialize,
 * which dereferences factoryService.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ParametrizableObjectFactory;
import com.sellenia.factory.setup.ObjectFactorySetup;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class QuantityImportanceFactory
implements ParametrizableObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	protected EmptyObjectFactorySetup factorySetup = new EmptyObjectFactorySetup();

	public QuantityImportanceFactory() {
	}

	public QuantityImportanceFactory(ObjectFactoryService objectFactoryService) {
		this.factoryService = objectFactoryService;
		initialize();
	}

	@Override
	public void service(ServiceManager serviceManager)
	throws ServiceException {
		factoryService =
			(ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
	}

	@Override
	public void initialize() {
		factoryService.register("QuantityImportance", "entropy", this);
	}

	@Override
	public Object createObject(String hint) {
		return new LocationQuantityProvider(factorySetup);
	}

	@Override
	public void configure(Configuration config) throws ConfigurationException {
		// Avalon's getChild returns an empty configuration rather than null when the element is
		// absent, so configure still proceeds without an algorithm element.
		Configuration subConfig =
			config.getChild("algorithm");
		factorySetup.configure(subConfig);
	}

	@Override
	public ObjectFactorySetup getFactorySetup() {
		return factorySetup;
	}

}
