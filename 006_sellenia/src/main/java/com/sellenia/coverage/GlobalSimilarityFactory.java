/*
 * Avalon component that registers itself with the object factory service under "GlobalSimilarity"
 * / "default" and builds a SimilarityCalculator from its PosteriorRiskConfig on each request. In a
 * container, service must run before initialize, because initialize registers through the
 * looked-up service. The second constructor does both steps at once.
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

public class GlobalSimilarityFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    private PosteriorRiskConfig settings;
    private ObjectFactoryService factoryService;

    public GlobalSimilarityFactory() {
        settings = new PosteriorRiskConfig();
    }

    /**
     * Registers immediately, so the given service must be non-null or initialize fails.
     */
    public GlobalSimilarityFactory(ObjectFactoryService factoryService) {
        settings = new PosteriorRiskConfig();
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager service) throws ServiceException {
        factoryService = (ObjectFactoryService)service.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Needs factoryService to be set already, either by service or by the second constructor.
     */
    public void initialize() {
        factoryService.register("GlobalSimilarity", "default", this);
    }

    /**
     * The name is ignored. Each call returns a new calculator that shares the current settings
     * object.
     */
    public Object createObject(String name) {
        return new SimilarityCalculator(settings);
    }

    /**
     * Swaps in a new settings object, so calculators created earlier keep the configuration they
     * were built with.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
        settings = new PosteriorRiskConfig();
        settings.configure(configuration);
    }
}
