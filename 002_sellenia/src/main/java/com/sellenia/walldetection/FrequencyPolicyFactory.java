/*
 * Object factory registered under FrequencyPolicy/default that returns a new
 * ChannelFrequencyPolicy on each request, whatever the key. service must run before initialize,
 * because registration goes through factoryService; the one-argument constructor takes the service
 * and registers at once.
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

public class FrequencyPolicyFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
   protected ObjectFactoryService factoryService;
   protected PackingSettings settings = new PackingSettings();

   public FrequencyPolicyFactory() {
   }

   public void service(ServiceManager manager) throws ServiceException {
      this.factoryService = (ObjectFactoryService)manager.lookup(ObjectFactoryService.ROLE);
   }

   public void configure(Configuration config) throws ConfigurationException {
   }

   public void initialize() {
      this.factoryService.register("FrequencyPolicy", "default", this);
   }

   /**
    * The returned policy is uninitialized; callers must call initialize on it before asking for
    * channels.
    */
   public Object createObject(String key) {
      return new ChannelFrequencyPolicy();
   }

   public FrequencyPolicyFactory(ObjectFactoryService factoryService) {
      this.factoryService = factoryService;
      this.initialize();
   }
}
