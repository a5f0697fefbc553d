/*
 * Makes TrackingState2 objects for the SignalHistogramStatisticsBuilder role under the timeWindow
 * name, each built from the tracking settings and handed the factory service. The factory service
 * arrives either through the constructor, which registers at once, or through service, after which
 * initialize registers. configure loads a fresh settings object from the configuration.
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

public class SignalHistogramBuilderFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable {
  /** Service for making objects by name */
  protected ObjectFactoryService factoryService;

  protected TrackingSettings settings = new TrackingSettings();

  /**
   * Main class constructor.
   */
  public SignalHistogramBuilderFactory() {
  }
  
  /**
   * Constructor with factory service.
   */
  public SignalHistogramBuilderFactory(ObjectFactoryService factoryService) {
    this.factoryService = factoryService;
    initialize();
  }
  
  /**
   * Main Avalon service method.
   */
  public void service(ServiceManager manager) throws ServiceException {
    factoryService = (ObjectFactoryService)
        manager.lookup(ObjectFactoryService.ROLE);
  }
  
  /**
   * Initilization method.
   */
  public void initialize() {
    // Fails with NullPointerException if no factory service was provided beforehand.
    factoryService.register(
        "SignalHistogramStatisticsBuilder",
        "timeWindow", this);
  }
  
  /**
   * Does the actual creation of object.
   */
  public Object createObject(String propertySetName) {
    TrackingState2 p = new TrackingState2(settings);
    // propertySetName is not used; only the current settings and the factory service shape the
    // result.
    p.setFactoryService(factoryService);
    return p;
  }
  
  /**
   * Main configuration method.
   */
  public void configure(Configuration config) throws ConfigurationException {
    // A new settings object replaces the old one, so states created earlier are not given the new
    // one.
    this.settings = new TrackingSettings();
    settings.configure(config);
  }
  
}
