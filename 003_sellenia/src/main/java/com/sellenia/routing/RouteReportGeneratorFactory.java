/*
 * Registers itself with the object factory service under RouteReportGenerator_Proximity, default
 * variant, and builds a PositioningCache for each request. Each cache gets its own
 * CustomerFactorySetup copied from the template field, then is initialized with the same factory
 * service. As with other Avalon components, service() must run before initialize(); the
 * one-argument constructor sets the service and registers in one step.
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

public class RouteReportGeneratorFactory implements ObjectFactory,
		Initializable, Configurable, Serviceable {

  protected ObjectFactoryService factoryService;
  protected CustomerFactorySetup template = new CustomerFactorySetup();

  public RouteReportGeneratorFactory() {}

  public RouteReportGeneratorFactory(ObjectFactoryService fServ) {
    this.factoryService = fServ;
    initialize();
  }

  public void service(ServiceManager manager) throws ServiceException {
    factoryService = (ObjectFactoryService) manager
        .lookup(ObjectFactoryService.ROLE);
  }

  public void initialize() {
    factoryService.register("RouteReportGenerator_Proximity", "default", this);
  }

  public Object createObject(String name) {
    // A new setup object is made per call, so caches are not handed the template instance itself.
    PositioningCache generator = new PositioningCache((CustomerFactorySetup)new CustomerFactorySetup().copy(template));
    generator.initialize(factoryService);
    return generator;
  }

  public void configure(Configuration config)
      throws ConfigurationException {}
  
}
