/*
 * Registers itself with the object factory service under type interference and name default, and
 * builds a new InterferenceOverlay on each createObject call from the current
 * SmoothedStrengthSettings. The one-argument constructor registers immediately. The no-argument
 * path needs service to run before initialize, because initialize uses factoryService.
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

public class InterferenceFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    /**
     * Default settings, used if configure is never called. configure replaces this object, so
     * overlays created earlier keep their old settings, while every overlay created after one
     * configure call shares the new instance.
     */
    private SmoothedStrengthSettings configuration = new SmoothedStrengthSettings();
    private ObjectFactoryService factoryService;

    public InterferenceFactory() {
    }

    public InterferenceFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);

    }

    public void initialize() {
        this.factoryService.register("interference", "default", this);
    }

    public Object createObject(String objectTypeName) {
        return new InterferenceOverlay(configuration);
    }

    public void configure(Configuration config) throws ConfigurationException {
        this.configuration = new SmoothedStrengthSettings();
        this.configuration.configure(config);
    }

}
