/*
 * Registers itself as the "default" factory for "ComparisonTool_ZoneVisitTimeReport" and creates
 * one ZoneVisitTimeReport per createObject call, ignoring the parameter string. Each report gets
 * its own settings object copied from reportSettings and is initialized with the factory service
 * before it is returned.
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

/**
 * An object factory for creating zone visit time reports.
 */
public class ZoneVisitTimeReportFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;
    protected ReportSettings reportSettings = new ReportSettings();

    public ZoneVisitTimeReportFactory() {}

    public ZoneVisitTimeReportFactory(ObjectFactoryService of) {
        objectFactoryService = of;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("ComparisonTool_ZoneVisitTimeReport", "default", this);
    }

    public Object createObject(String parameters) {
        // Each report receives a fresh ReportSettings filled by copy from the factory's settings,
        // not the shared instance.
        ReportSettings settings = (ReportSettings) new ReportSettings().copy(this.reportSettings);
        ZoneVisitTimeReport newReport = new ZoneVisitTimeReport(settings);
        // Initialized with the factory service before being handed out, so callers receive a ready
        // report.
        newReport.initialize(objectFactoryService);
        return newReport;
    }

    /**
     * Nothing is read here, so reportSettings keeps the defaults it was constructed with.
     */
    public void configure(Configuration conf) throws ConfigurationException {}

}
