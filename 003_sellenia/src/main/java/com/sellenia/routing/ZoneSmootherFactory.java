/*
 * Registers itself with the ObjectFactoryService under the names "DeltaModelSmoother" and "zone",
 * then builds a DeltaSmootherQueue for every createObject call, ignoring the key. The no-argument
 * constructor needs service to run before initialize, since registration uses factoryService; the
 * other constructor registers at once.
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

public class ZoneSmootherFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	public ZoneSmootherFactory() {
	}

	public ZoneSmootherFactory( ObjectFactoryService serviceManager) {
		this.factoryService = serviceManager;
		initialize();
	}

	@Override
	public void service( ServiceManager manager) throws ServiceException {
		factoryService = (ObjectFactoryService) manager.lookup( ObjectFactoryService.ROLE);
	}

	@Override
	public void initialize() {
		factoryService.register( "DeltaModelSmoother", "zone", this);
	}

	@Override
	public Object createObject( String key) {
		return new DeltaSmootherQueue( algorithm);
	}

	@Override
	public void configure( Configuration config) throws ConfigurationException {
		// The algorithm child configures the one algorithm object that every created queue is
		// given.
		Configuration subConf = config.getChild( "algorithm");
		algorithm.configure( subConf);
	}

	protected ObjectFactoryService factoryService;
	protected EmptyConfigurable algorithm = new EmptyConfigurable();
}
