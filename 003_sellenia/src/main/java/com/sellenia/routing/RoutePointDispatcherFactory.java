/*
 * Registers itself with the object factory service as the default RoutePointDispatcher maker and
 * builds RouteDispatcher objects from route generation settings. Under a container, service must
 * supply the factory service before initialize registers. The one-argument constructor does both
 * steps at once.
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

public class RoutePointDispatcherFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable {
  protected ObjectFactoryService factoryService;
  protected RouteGenerationSetup settings = new RouteGenerationSetup();

  public RoutePointDispatcherFactory() {

  }

  public RoutePointDispatcherFactory(ObjectFactoryService factoryService) {
    this.factoryService = factoryService;
    this.initialize();
  }

  @Override
  public void service(ServiceManager manager) throws ServiceException {
    this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
  }

  @Override
  public void initialize() {
    // Needs factoryService to be set; with the no-argument constructor and no service call, this
    // throws NullPointerException.
    this.factoryService.register("RoutePointDispatcher", "default", this);
  }

  @Override
  public Object createObject(String propertySetName) {
    // propertySetName is ignored; each dispatcher gets the settings object that is current at that
    // moment, which configure replaces rather than changes.
    return new RouteDispatcher(settings);
  }

  @Override
  public void configure(Configuration config) throws ConfigurationException {
    this.settings = new RouteGenerationSetup();
    settings.loadConfiguration(config);
  }
}
