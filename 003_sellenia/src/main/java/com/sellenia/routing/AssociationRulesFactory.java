/*
 * Avalon component that registers itself with the object factory service under the
 * association-rules report key and builds one CorrelationReport per request. Each report gets a
 * new setup copied from the settings template and is initialised with the same factory service.
 * The container must call service before initialize, because registration uses the looked-up
 * service; the one-argument constructor does both steps itself.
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

public class AssociationRulesFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    protected AssociationRulesSetup settings = new AssociationRulesSetup();

    public AssociationRulesFactory() {
    }

    public AssociationRulesFactory(ObjectFactoryService service) {
        this.factoryService = service;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("RouteReportGenerator_AssociationRules",
                "default", this);
    }

    /**
     * instanceId is ignored, and factoryService must already be set because the new report is
     * initialised with it.
     */
    public Object createObject(String instanceId) {
        CorrelationReport result = new CorrelationReport(
                ((AssociationRulesSetup) new AssociationRulesSetup().copy(this.settings)));
        result.initialize(this.factoryService);
        return result;
    }

    public void configure(Configuration config) throws ConfigurationException {
        // NOP.
    }
}
