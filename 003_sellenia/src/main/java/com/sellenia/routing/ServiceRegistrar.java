/*
 * Creates, in one call, one instance of each listed factory against the given ObjectFactoryService
 * and keeps no reference to any of them. Whatever a factory contributes must therefore happen
 * inside its constructor. The factories of this kind shown here, when given a service, call
 * initialize in the constructor and register themselves with it.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;

/**
 * Implements {@link FactoryServiceConsumer} by instantiating, against the
 * given {@link com.sellenia.factory.ObjectFactoryService}, every factory of
 * this package in a single call.
 */
public class ServiceRegistrar implements FactoryServiceConsumer {
    @Override
    public void attachFactoryService(ObjectFactoryService service) {
        // Factories are created in the listed order with the same service. An exception thrown by
        // one constructor stops the remaining factories from being created.
        new ContextEventManagerFactory(service);
        new ContextEventCreatorFactory(service);
        new MapEventCreatorFactory(service);
        new HeatmapObjectFactory(service);
        new AreaVisitTimeHeatmapFactory(service);
        new LocationVisitHeatmapFactory(service);
        new MovementProfileFactory(service);
        new ZoneVisitTimeReportFactory2(service);
        new StopPointReportGeneratorFactory(service);
        new AssociationRulesFactory(service);
        new ZoneVisitTimeReportFactory(service);
        new RouteVisualizerFactory(service);
        new RouteReportGeneratorFactory(service);
        new SpreadSummaryFactory(service);
        new CustomerSolverFactory(service);
        new RouteEstimatorFactory(service);
        new ReportFolderStructureFactory(service);
        new ReportSummaryGeneratorFactory(service);
        new SignalHistogramBuilderFactory(service);
        new SignalChangeDetectorFactory(service);
        new ProbabilityFunctionFactory(service);
        new DefaultDeltaModelSmootherFactory(service);
        new DeltaModelSmootherFactory(service);
        new ZoneSmootherFactory(service);
        new SignalHistogramFactory(service);
        new RoutePointDispatcherFactory(service);
        new ReadOnlyRouteManagerFactory(service);
        new ViterbiFactory(service);
        new HypoViterbiObjectFactory(service);
        new IncrHypoFactory(service);
        new ResponsiveRouteFactory(service);
        new SimpleDeepRouteManagerFactory(service);
        new RouteManagerFactory(service);
        new TopologyCacheFactory(service);
        new ShortestPathCacheFactory(service);
        new DummyShortestPathCacheFactory(service);
        new ProbabilityDistributionBuilderFactory(service);
        new SlotFinderFactory(service);
        new RouteTargetMonitorFactory(service);
        new RouteStateControllerFactory(service);
        new PropagatedMutualModelFactory(service);
    }
}
