/*
 * Creates StatisticsVectorStream objects for an object factory service under the Avalon lifecycle.
 * With the no-argument constructor, the container must call service, which looks up the
 * ObjectFactoryService, before initialize, which registers this factory. The other constructor
 * does both at once. createObject then returns a new StatisticsVectorStream for any type string.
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

/**
 * Registers itself as the "statisticsBased" factory of "SurveySlotValueVectorStream"
 * objects.
 */
public class SurveySlotValueVectorStreamFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    public SurveySlotValueVectorStreamFactory() {
    }

    /**
     * Registers immediately, so the given service must not be null.
     */
    public SurveySlotValueVectorStreamFactory(ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        this.objectFactoryService =
                (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register(
                "SurveySlotValueVectorStream",
                "statisticsBased", this);
    }

    /**
     * The type argument is ignored; every call returns a new instance.
     */
    public Object createObject(String type) {
        return new StatisticsVectorStream();
    }

    /**
     * The configuration is accepted and ignored.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
