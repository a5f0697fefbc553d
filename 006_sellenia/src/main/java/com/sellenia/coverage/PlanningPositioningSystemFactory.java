/*
 * Avalon component that registers itself as the planning PositioningSystem factory and builds an
 * EnabledFactory from the object factory service and its loaded settings. Under a container,
 * service must run before initialize so that registration has a service; the one-argument
 * constructor does both.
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

public class PlanningPositioningSystemFactory implements ObjectFactory,
  Initializable, Configurable, Serviceable {

  protected ObjectFactoryService objectFactoryService;

  /**
   * Holds default settings until configure replaces the object.
   */
  private ConfigurationSettings lightWeightConfig = new ConfigurationSettings();

  public PlanningPositioningSystemFactory() {
    super();
  }

  public PlanningPositioningSystemFactory(ObjectFactoryService objectFactoryService) {
    this.objectFactoryService = objectFactoryService;
    initialize();
  }

  public void service(ServiceManager manager) throws ServiceException {
    this.objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
  }

  public void initialize() {
    objectFactoryService.register("PositioningSystem", "planning", this);
  }

  /**
   * The type is ignored; each call builds a new instance that receives the current settings
   * object.
   */
  public Object createObject(String type) {
    return new EnabledFactory(objectFactoryService, lightWeightConfig);
  }

  public void configure(Configuration config) throws ConfigurationException {
    lightWeightConfig = new ConfigurationSettings();
    // Reads the same lightWeightPosSys child as the lightWeight factory; Avalon gives an empty
    // node when that child is missing.
    Configuration lwConfig = config.getChild("lightWeightPosSys");
    lightWeightConfig.loadSettings(lwConfig);
  }

}
