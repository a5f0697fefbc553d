/*
 * Object factory registered under PatternChannelSelector/twolayer that returns a new
 * TwoLayerPatternChannelSelector on each request, whatever the key.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class TwoLayerSelectorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
   protected ObjectFactoryService factoryService;

   public TwoLayerSelectorFactory() {
   }

   public void service(ServiceManager manager) throws ServiceException {
      this.factoryService = (ObjectFactoryService)manager.lookup(ObjectFactoryService.ROLE);
   }

   public void configure(Configuration config) throws ConfigurationException {
   }

   /**
    * Needs factoryService, so the container must call service first; the one-argument constructor
    * sets the service and then calls this method.
    */
   public void initialize() {
      this.factoryService.register("PatternChannelSelector", "twolayer", this);
   }

   /**
    * Each call yields a separate selector with both layer modes at UNDEFINED.
    */
   public Object createObject(String key) {
      return new TwoLayerPatternChannelSelector();
   }

   public TwoLayerSelectorFactory(ObjectFactoryService factoryService) {
      this.factoryService = factoryService;
      this.initialize();
   }
}
