/*
 * Avalon component that registers itself with the ObjectFactoryService under
 * "RouteReportGenerator_AreaVisitTimeHeatmap" / "default" and builds an AreaVisitTimeReport on
 * each createObject call. factoryService must be set, through service or the one-argument
 * constructor, before initialize registers. configure reads nothing, so settings keeps its
 * constructed values.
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

public class AreaVisitTimeHeatmapFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService factoryService;
	protected HeatmapSetup settings = new HeatmapSetup();

	public AreaVisitTimeHeatmapFactory() {
	}

	/**
	 * Sets the service and registers at once, so no separate initialize call is needed.
	 */
	public AreaVisitTimeHeatmapFactory(ObjectFactoryService factoryService) {
		this.factoryService = factoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {
		factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		factoryService.register("RouteReportGenerator_AreaVisitTimeHeatmap", "default", this);
	}

	public void configure(Configuration configuration) throws ConfigurationException {
	}

	public Object createObject(String moduleName) {
		// Each report gets a new HeatmapSetup filled by copy(settings) rather than settings
		// itself, and moduleName is ignored.
		AreaVisitTimeReport report = new AreaVisitTimeReport((HeatmapSetup) new HeatmapSetup().copy(settings));
		report.initialize(factoryService);
		return report;
	}

}
