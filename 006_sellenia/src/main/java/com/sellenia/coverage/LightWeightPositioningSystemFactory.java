/*
 * Avalon component that registers itself as the lightWeight PositioningSystem factory and builds a
 * TrackingPositioningSystem from the object factory service and its loaded settings. Under a
 * container, service must run before initialize so that registration has a service; the
 * one-argument constructor registers at once. configure replaces the settings object, so it should
 * run before createObject for new systems to see the loaded values.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class LightWeightPositioningSystemFactory
  implements
    ObjectFactory,
    Initializable,
    Configurable,
    Serviceable {

  protected ObjectFactoryService objectFactoryService;
  Map sysCache = new HashMap();

  /**
   * Holds defaults until configure swaps in a freshly loaded object.
   */
  private ConfigurationSettings lightWeightConfig = new ConfigurationSettings();

  public LightWeightPositioningSystemFactory() {
    super();
  }

  public LightWeightPositioningSystemFactory(
      ObjectFactoryService objectFactoryService) {
    this.objectFactoryService = objectFactoryService;
    initialize();
  }

  public void service(ServiceManager manager) throws ServiceException {
    this.objectFactoryService = (ObjectFactoryService) manager
      .lookup( ObjectFactoryService.ROLE );
  }

  public void initialize() {
    objectFactoryService
      .register( "PositioningSystem", "lightWeight", this );
  }

  /**
   * The type is ignored; each call builds a new system with the current settings object.
   */
  public Object createObject(String type) {
    return new TrackingPositioningSystem( objectFactoryService, lightWeightConfig );
  }

  public void configure( Configuration config ) throws ConfigurationException {
    lightWeightConfig = new ConfigurationSettings();
    // Avalon returns an empty node when lightWeightPosSys is missing, so loadSettings still
    // receives a non-null configuration.
    Configuration lwConfig = config.getChild( "lightWeightPosSys" );
    lightWeightConfig.loadSettings( lwConfig );
  }

}
