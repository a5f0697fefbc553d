/*
 * Avalon component that registers itself as the default TestZoneError factory and builds zone
 * accuracy visualizations from its configuration. Under a container, service must come before
 * initialize; the one-argument constructor registers at once. configure feeds the whole component
 * configuration into a fresh BaseConfigurable, which later createObject calls share.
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

public class TestZoneErrorFactory
  implements
    ObjectFactory,
    Initializable,
    Configurable,
    Serviceable {

  private BaseConfigurable errorConfig = new BaseConfigurable();
  private ObjectFactoryService objectFactoryService;

  public TestZoneErrorFactory() {
      super();
  }

  public TestZoneErrorFactory( ObjectFactoryService objectFactoryService ) {
      this.objectFactoryService = objectFactoryService;
      initialize();
  }

  public void service( ServiceManager manager ) throws ServiceException {
      this.objectFactoryService = (ObjectFactoryService) manager
        .lookup( ObjectFactoryService.ROLE );
  }

  public void initialize() {
      objectFactoryService
        .register( "TestZoneError", "default", this );
  }

  public Object createObject( String type) {
      // The type is ignored; every call receives the current settings object.
      return new ZoneAccuracyVisualization( errorConfig );
  }

  public void configure( Configuration config ) throws ConfigurationException {
      // A new object is created rather than the old one reconfigured, so the previous settings
      // object stays unchanged.
      this.errorConfig = new BaseConfigurable();
      this.errorConfig.configure( config );
  }

}
