/*
 * Avalon component that registers itself with the object factory service under
 * "associatedAPVisualization" and "default", then builds an AssociatedAccessPointTarget from its
 * current settings for each request. In a container, service supplies the factory service,
 * configure loads settings and initialize registers. The second constructor does the wiring and
 * registration in one step.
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

public class AssociatedApVisualizationObjectFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private SmoothedInterferenceSettings settings;
    private ObjectFactoryService factoryService;

    public AssociatedApVisualizationObjectFactory() {
        settings = new SmoothedInterferenceSettings();
    }

    public AssociatedApVisualizationObjectFactory(ObjectFactoryService factoryService) {
        this.settings = new SmoothedInterferenceSettings();
        this.factoryService = factoryService;
        this.initialize();
    }

    @Override
    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);

    }

    @Override
    public void initialize() {
        // factoryService must already be set by service or by the second constructor; with the
        // no-argument constructor alone it is null here and registration throws
        // NullPointerException.
        factoryService.register("associatedAPVisualization", "default", this);
    }

    @Override
    public Object createObject(String id) {
        // The id argument is ignored, so every id yields the same kind of object built from the
        // same settings instance.
        return new AssociatedAccessPointTarget(this.settings);
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        // A fresh settings object replaces the old one instead of updating it, so the
        // configuration is applied to an object not yet handed out.
        this.settings = new SmoothedInterferenceSettings();
        this.settings.configure(configuration);

    }
}
