/*
 * Avalon component that registers itself with an ObjectFactoryService under
 * SlotMatchingAlgorithm/default and builds ProbabilityEstimator instances from that service and a
 * ScanConfiguration. Under the container the needed order is service, then configure, then
 * initialize. The one-argument constructor instead registers at once with the default
 * configuration.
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

public class SlotMatchingFactory implements ObjectFactory, Initializable, Configurable, Serviceable
{
    protected ObjectFactoryService factoryService;
    /**
     * This default configuration is used whenever configure is never called.
     */
    protected ScanConfiguration config = new ScanConfiguration();

    public SlotMatchingFactory()
    {
    }

    public SlotMatchingFactory(ObjectFactoryService factoryService)
    {
        this.factoryService = factoryService;
        // Registering inside the constructor needs a non-null factoryService, which the
        // no-argument constructor does not provide.
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException
    {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize()
    {
        factoryService.register("SlotMatchingAlgorithm", "default", this);
    }

    public Object createObject(String s)
    {
        // The name argument is ignored. Every estimator gets the config object current at the time
        // of the call.
        return new ProbabilityEstimator(factoryService, config);
    }

    public void configure(Configuration configuration) throws ConfigurationException
    {
        // A new configuration object replaces the old one, so estimators created before this keep
        // the earlier settings.
        config = new ScanConfiguration();
        Configuration algorithmConf = configuration.getChild("algorithm");
        config.configure(algorithmConf);
    }
}
