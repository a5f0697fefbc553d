/*
 * Avalon component that registers under QuantityProbabilityFunctionBuilder, default, and produces
 * a ProbabilityModel per request. All models are built from one MatchConfig that configure fills
 * from the algorithm element. Under a container, service must precede initialize; the one-argument
 * constructor performs both itself.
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

public class QuantityProbabilityFunctionFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;
    protected MatchConfig matchConfig = new MatchConfig();

    public QuantityProbabilityFunctionFactory() {
    }

    public QuantityProbabilityFunctionFactory(
            ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(
                ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("QuantityProbabilityFunctionBuilder", "default", this);
    }

    /**
     * The type argument is ignored; every model receives the same matchConfig instance held by the
     * factory.
     */
    public Object createObject(String type) {
        return new ProbabilityModel(matchConfig);
    }

    /**
     * Reads into the existing matchConfig rather than replacing it, so the object already passed
     * to earlier models is the one updated.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
        Configuration algorithm = configuration.getChild("algorithm");
        matchConfig.readConfiguration(algorithm);
    }
}
