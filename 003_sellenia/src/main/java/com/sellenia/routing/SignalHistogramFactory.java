/*
 * Avalon component that registers itself under the full signal histogram statistics key and
 * creates TopologyCache2 objects from the configuration holder it keeps. configure replaces the
 * holder with a freshly configured one, and createObject passes the holder itself to each new
 * object. As a result, objects created between two configure calls receive the same holder
 * instance. service must run before initialize, because registration uses the looked-up service.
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

public class SignalHistogramFactory implements ObjectFactory, Initializable,
    Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    /**
     * Until configure runs, created objects receive this unconfigured holder.
     */
    protected ConfigurationHolder statisticsSettings = new ConfigurationHolder();

    public SignalHistogramFactory() {
        // NOP.
    }

    public SignalHistogramFactory(ObjectFactoryService socketContainer) {
        this.factoryService = socketContainer;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("SignalHistogramStatisticsBuilder", "full",
                this);
    }

    public Object createObject(String instanceId) {
        return new TopologyCache2(statisticsSettings);
    }

    /**
     * Objects created earlier keep the holder they were given; only later objects receive the new
     * one.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
        this.statisticsSettings = new ConfigurationHolder();
        this.statisticsSettings.configure(configuration);
    }
}
