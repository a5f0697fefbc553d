/*
 * Registers itself under "DeltaModelSmoother" with the name "weighted" and builds each
 * DeltaModelSmoother from one shared WeightingFactorySetup. configure fills that setup from the
 * "algorithm" child element. getFactorySetup exposes the same instance that every new smoother is
 * given. The one-argument constructor registers at once, while a container calls service before
 * initialize.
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

/**
 * An object factory for creating delta smoothers.  
 * 
 */
public class DeltaModelSmootherFactory implements ParametrizableObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;
    /**
     * Created with the field, so createObject works even if configure never runs. configure
     * changes this instance in place and does not replace it.
     */
    protected WeightingFactorySetup smootherSettings = new WeightingFactorySetup();

    public DeltaModelSmootherFactory() {}

    public DeltaModelSmootherFactory(ObjectFactoryService of) {
        objectFactoryService = of;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("DeltaModelSmoother", "weighted", this);
    }

    public Object createObject(String parameters) {
        return new DeltaModelSmoother(smootherSettings);
    }

    public void configure(Configuration conf) throws ConfigurationException {
        // Only the "algorithm" child is passed on. Settings outside it are not read.
        Configuration conf2 = conf.getChild("algorithm");

        smootherSettings.configure(conf2);
    }

    public ObjectFactorySetup getFactorySetup() {
        return smootherSettings;
    }
}
