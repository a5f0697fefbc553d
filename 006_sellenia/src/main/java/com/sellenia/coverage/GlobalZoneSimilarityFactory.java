/*
 * Avalon component that registers with the ObjectFactoryService under
 * "GlobalZoneSimilarity"/"default" and creates GlobalZoneSimilarityVisualization objects from
 * PosteriorRiskConfig2 settings. As with the other factories, the service must be set, by the
 * constructor or by service(), before initialize registers it. Configure builds a fresh settings
 * object used for later creations.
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

public class GlobalZoneSimilarityFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	
	private PosteriorRiskConfig2 settings = new PosteriorRiskConfig2();
	private ObjectFactoryService factoryService;
	
	public GlobalZoneSimilarityFactory() {
	}
	
  /**
   * Registers during construction, so no separate initialize call is needed on this path.
   */
  public GlobalZoneSimilarityFactory( ObjectFactoryService factoryService) {
      this.factoryService = factoryService;
      initialize();
  }

  public void service(ServiceManager serviceManager) throws ServiceException {
      factoryService = (ObjectFactoryService) serviceManager.lookup( ObjectFactoryService.ROLE);
  }
	
	public void initialize() {
        factoryService.register( "GlobalZoneSimilarity", "default", this);
    }
	
	/**
	 * The requested name is not used. All instances share the settings object that is current when
	 * they are created.
	 */
	public Object createObject( String name) {
        return new GlobalZoneSimilarityVisualization( this.settings);
    }

	public void configure(Configuration conf) throws ConfigurationException {
		// Replacing the object instead of reconfiguring it leaves objects created earlier with
		// their old settings.
		this.settings = new PosteriorRiskConfig2();
		this.settings.configure(conf);
	}
}
