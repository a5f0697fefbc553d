/*
 * Registers itself with the object factory service under type propagatedSurveyData and name
 * default, and builds a new SmoothedScanCountVisualization on each createObject call from the
 * current settings. The one-argument constructor registers immediately. The no-argument path needs
 * service to run before initialize, because initialize uses factoryService. configure replaces the
 * settings object, so visualizations created earlier keep the old one.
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

public class PropagatedSurveyDataFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private DefaultDummyVisualizationSettings configuration = new DefaultDummyVisualizationSettings();
    private ObjectFactoryService factoryService;

    public PropagatedSurveyDataFactory() {
    }

    public PropagatedSurveyDataFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);

    }

    public void initialize() {
        this.factoryService.register("propagatedSurveyData", "default", this);
    }

    public Object createObject(String objectTypeName) {
        return new SmoothedScanCountVisualization(configuration);
    }

    public void configure(Configuration config) throws ConfigurationException {
        this.configuration = new DefaultDummyVisualizationSettings();
        this.configuration.configure(config);
    }

}
