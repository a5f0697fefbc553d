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

/**
 * Registers the default "HeatmapTracker", which keeps the history of positions a heatmap is
 * drawn from.
 */
public class HeatmapObjectFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    public HeatmapObjectFactory() {
    }

    /**
     * Registers immediately, so the given factory service must not be null.
     */
    public HeatmapObjectFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("HeatmapTracker", "default", this);
    }

    /**
     * The hint is ignored; every call returns a new tracker wired to the factory service.
     */
    public Object createObject(String hint) {
        HeatmapTracker tracker = new HeatmapTracker(new TrackingContext());
        tracker.setObjectFactory(factoryService);
        return tracker;
    }

    public void configure(Configuration configuration) throws ConfigurationException {
    }
}
