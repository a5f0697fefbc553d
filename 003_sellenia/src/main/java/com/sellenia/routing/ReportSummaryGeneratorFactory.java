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

/**
 * Registers the report summary post-processor: the summary page of a route report (title, data
 * time, bounding box and image scale of the customer flow report).
 */
public class ReportSummaryGeneratorFactory implements ObjectFactory,
       Initializable, Configurable, Serviceable
{
    protected ObjectFactoryService factoryService;

    /** Template copied into the setup of every summary generator created. */
    protected CustomerFlowReportSetup template = new CustomerFlowReportSetup();

    public ReportSummaryGeneratorFactory()
    {
    }

    /**
     * Registers immediately, so the given factory service must not be null.
     */
    public ReportSummaryGeneratorFactory(ObjectFactoryService factoryService)
    {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException
    {
        factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Nothing is read; the summary parameters are set through the generator's setup.
     */
    public void configure(Configuration configuration) throws ConfigurationException
    {
    }

    public void initialize()
    {
        factoryService.register("ReportPostProcessor_ReportSummaryGenerator", "default", this);
    }

    /**
     * The sub-key is ignored. Every call returns a new generator with its own copy of the setup.
     */
    public Object createObject(String subKey)
    {
        SummaryReportStyle summary = new SummaryReportStyle(
            (CustomerFlowReportSetup) new CustomerFlowReportSetup().copy(template));
        summary.initialize(factoryService);
        return summary;
    }
}
