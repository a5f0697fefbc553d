/*
 * Registers itself with an ObjectFactoryService under role
 * RouteReportGenerator_LocationVisitHeatmap and hint default, then builds a LocationVisitReport on
 * each createObject call. Each report is given a new HeatmapParameters filled from the held
 * template and is initialized with the same factory service. Under an Avalon container, service
 * must run before initialize, because registering dereferences factoryService; the one-argument
 * constructor sets the service and registers at once.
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

public class LocationVisitHeatmapFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
	protected ObjectFactoryService factoryService;
	/**
	 * This is the template for every report; configure leaves it untouched, so it keeps the values
	 * HeatmapParameters starts with.
	 */
	protected HeatmapParameters config = new HeatmapParameters();

	public LocationVisitHeatmapFactory() {
    }

	public LocationVisitHeatmapFactory(ObjectFactoryService objectFactoryService) {
		this.factoryService = objectFactoryService;
		initialize();
    }

	@Override
    public void service(ServiceManager serviceManager) throws ServiceException {
		factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

	@Override
    public void initialize() {
		factoryService.register("RouteReportGenerator_LocationVisitHeatmap", "default", this);
    }

	@Override
    public Object createObject(String hint) {
		LocationVisitReport report = new LocationVisitReport((HeatmapParameters) new HeatmapParameters().copy(config));
		report.initialize(factoryService);
		return report;
    }

	@Override
    public void configure(Configuration config) throws ConfigurationException {
    }

}
