/*
 * Avalon component that registers itself with the object factory service as the default report
 * post-processor for folder structure, and builds PostFolderReport objects on request. Under
 * container control, service must supply the factory service before initialize registers the
 * component; configure does nothing. The second constructor does both steps at once. All created
 * reports share the single EmptyMarker made in the no-argument constructor.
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

public class ReportFolderStructureFactory implements ObjectFactory,
	   Initializable,Configurable,Serviceable
{
    protected ObjectFactoryService factoryService;
    protected EmptyMarker reportCache;
    
    public ReportFolderStructureFactory()
    {
        reportCache =new EmptyMarker();
    }
    
    public ReportFolderStructureFactory(ObjectFactoryService factoryService)
    {
	    this();
	    this.factoryService =factoryService;
	    // Registration needs factoryService, so it is set first.
	    initialize();
    }
    
    public void service(ServiceManager manager) throws ServiceException
    {
	    // Fills in the factory service from the container; initialize depends on this having run.
	    factoryService = (ObjectFactoryService)manager.lookup(
		    ObjectFactoryService.ROLE);
    }
    
    public void configure(Configuration configuration) throws ConfigurationException
    {
	/* do no configuration */
    }
    
    public void initialize()
    {
	factoryService.register(
		"ReportPostProcessor_ReportFolderStructureGenerator",
		"default",
		this);
    }
    public Object createObject(String subKey)
    
    {
	    PostFolderReport post =new PostFolderReport(reportCache);
	    // subKey is ignored; every call gives a new report over the same shared cache, initialised
	    // with the factory service.
	    post.initialize(factoryService);
	    return post;
    }
}
