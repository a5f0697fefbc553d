/*
 * Factory serving three role names that all produce a MediumUsageVisualization, differing only in
 * two boolean flags chosen by role. Every visualization receives the factory service and a shared
 * ConfigurableComponent. configure swaps in a new component, which only visualizations created
 * afterwards see.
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

public class UniformApplMediumUsageFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    private ConfigurableComponent settings = new ConfigurableComponent();
    private ObjectFactoryService factoryService;

    public UniformApplMediumUsageFactory() {
    }

    public UniformApplMediumUsageFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService)serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * All three roles are registered as "default" with this same instance, so createObject must
     * tell them apart by name.
     */
    public void initialize() {
        factoryService.register("uniformApplMediumUsage",
                "default", this);
        factoryService.register("uniformApplMediumUsage_APLoad",
                "default", this);
        factoryService.register("uniformApplMediumUsage_APInterference",
                "default", this);
    }

    /**
     * The flags are set per role: "uniformApplMediumUsage_APLoad" gives true,false and
     * "uniformApplMediumUsage_APInterference" gives false,true. Any other name, including
     * "uniformApplMediumUsage", gives true,true.
     */
    public Object createObject(String roleName) {
        if ("uniformApplMediumUsage_APLoad".equals(roleName)) {
            return new MediumUsageVisualization(factoryService, settings, true, false);
        } else if ("uniformApplMediumUsage_APInterference".equals(roleName)) {
            return new MediumUsageVisualization(factoryService, settings, false, true);
        }
        return new MediumUsageVisualization(factoryService, settings, true, true);
    }

    public void configure(Configuration c) throws ConfigurationException {
        settings = new ConfigurableComponent();
        settings.configure(c);
    }
}
