package com.sellenia.positioning.system.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.ContextEventManager;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.routing.MultiTaskManagerFactory;
import com.sellenia.routing.SignalStatisticsBuilderFactory;
import com.sellenia.routing.QuantityGainFunctionFactory;
import com.sellenia.routing.EstimateQualityRequirementManagerFactory;
import com.sellenia.routing.TopologyWeightedNearestFactory;
import com.sellenia.routing.FactoryServiceConsumer;
import com.sellenia.routing.PositioningSystemImplFactory;
import com.sellenia.routing.QuantityVectorEvidenceFactory;
import com.sellenia.routing.CoordinateSystemFactory;
import com.sellenia.routing.QuantityImportanceFactory;
import com.sellenia.routing.ProximityAlgorithmFactory;
import com.sellenia.routing.DefaultCoordinateSystemFactory;
import com.sellenia.routing.FindRequestBuilderFactory;
import com.sellenia.routing.CoordinateSystemManagerFactory;
import com.sellenia.routing.SlotProbabilityBuilderFactory;
import com.sellenia.routing.SlotRelevanceAlgorithmFactory;
import com.sellenia.routing.SlotMatchingFactory;
import com.sellenia.routing.SurveySlotValueVectorStreamFactory;
import com.sellenia.routing.SortRequestBuilderFactory;
import com.sellenia.routing.QuantityVectorManipulatorFactory;
import com.sellenia.routing.PropagatedSlotModelFactory;
import com.sellenia.routing.RelevanceAlgorithmFactory;
import com.sellenia.routing.TopologyComponentFactory;
import com.sellenia.routing.ContextTopologyResolverFactory;
import com.sellenia.routing.ValueGainFunctionFactory;
import com.sellenia.routing.SparseStatisticsObjectFactory;
import com.sellenia.routing.GranularityTuningFactory;
import com.sellenia.routing.BruteForceStreamFactory;
import com.sellenia.routing.ProximityDebugExporterFactory;
import com.sellenia.routing.DiscreteTopologyMapperFactory;
import com.sellenia.routing.CoordinateSystemManagerFactory2;
import com.sellenia.routing.PropagationEngineFactory;
import com.sellenia.routing.TrackingAlgorithmFactory;
import com.sellenia.routing.DiscreteTopologyBuilderFactory;
import com.sellenia.routing.ContinuousTopologyBuilderFactory;
import com.sellenia.routing.TimeSeriesVectorizerFactory;
import com.sellenia.routing.TrackingEstimateGeneratorFactory;
import com.sellenia.routing.QuantityProbabilityFunctionFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * All members are static and share one object factory. Built-in components, plugins and the
 * optional configuration are set up once, when the class is first loaded.
 */
public class PositioningSystemFactory {

	private static Logger log = Logger.getLogger("com.sellenia.possys");

	/**
	 * Every method here uses this one factory, so a setup switch or reconfiguration affects all
	 * later create calls.
	 */
	private static final DefaultObjectFactoryService objectFactory = new DefaultObjectFactoryService();

	/**
	 * Registers default components and reads the default configuration.
	 */
	static {

		// Create the service providers that will be used by
		// the PositioningSystem and its components.

		// The 'new' is just for the side effect of registering things.
		new PositioningSystemImplFactory(objectFactory);
		new SlotRelevanceAlgorithmFactory(objectFactory);
		new SlotMatchingFactory(objectFactory);
		new ContinuousTopologyBuilderFactory(objectFactory);
		new DiscreteTopologyBuilderFactory(objectFactory);
		new TimeSeriesVectorizerFactory(objectFactory);
		new QuantityVectorManipulatorFactory(objectFactory);
		new TrackingEstimateGeneratorFactory(objectFactory);
		new TrackingAlgorithmFactory(objectFactory);
		new RelevanceAlgorithmFactory(objectFactory);
		new EstimateQualityRequirementManagerFactory(objectFactory);
		new SlotProbabilityBuilderFactory(objectFactory);
		new QuantityProbabilityFunctionFactory(objectFactory);
		new GranularityTuningFactory(objectFactory);
		new ValueGainFunctionFactory(objectFactory);
		new QuantityGainFunctionFactory(objectFactory);
		new SignalStatisticsBuilderFactory(objectFactory);
		new QuantityImportanceFactory(objectFactory);
		new SurveySlotValueVectorStreamFactory(objectFactory);
		new SparseStatisticsObjectFactory(objectFactory);
		new BruteForceStreamFactory(objectFactory);
		new QuantityVectorEvidenceFactory(objectFactory);
		new ContextTopologyResolverFactory(objectFactory);
		new TopologyComponentFactory(objectFactory);
		new ProximityDebugExporterFactory(objectFactory);
		new ProximityAlgorithmFactory(objectFactory);
		new TopologyWeightedNearestFactory(objectFactory);
		new FindRequestBuilderFactory(objectFactory);
		new SortRequestBuilderFactory(objectFactory);
		new DiscreteTopologyMapperFactory(objectFactory);
		new CoordinateSystemManagerFactory2(objectFactory);
		new CoordinateSystemManagerFactory(objectFactory);
		new PropagatedSlotModelFactory(objectFactory);
		new PropagationEngineFactory(objectFactory);
		new MultiTaskManagerFactory(objectFactory);
		new CoordinateSystemFactory(objectFactory);
		new DefaultCoordinateSystemFactory(objectFactory);

		// Plugins are attached after the built-in factories and before configuration, so
		// configuration runs with everything already registered.
		registerPlugins(objectFactory);

		try {
			// Absolute resource path, resolved from the classpath root:
			// "/positioning_system.conf".
			final String configDir = "/";
			final String filename = configDir + "positioning_system.conf";
			final InputStream inputStream = PositioningSystemFactory.class.getResourceAsStream(filename);
			// The file is optional. When the resource is missing, the factory stays unconfigured
			// and nothing is logged.
			if (inputStream != null) {
				try {
					// configure catches its own exceptions and returns false, and that result is
					// ignored here. The outer catch mainly sees a failing close().
					configure(inputStream);
				}
				finally {
					inputStream.close();
				}
			}
		}
		catch (Exception e) {
			// Errors are logged and swallowed, so configuration problems never stop the class from
			// loading.
			log.error("Configuration of the PositioningSystem failed");
			e.printStackTrace();
		}
	}

	/**
	 * Each plugin is tried on its own, so a missing one does not stop the others. A found class
	 * needs an accessible no-argument constructor and must implement FactoryServiceConsumer. A
	 * failed cast or an exception from attachFactoryService is not caught, and the class then
	 * fails to load.
	 */
	private static void registerPlugins(final DefaultObjectFactoryService objectFactory) {
		// Search for the plugins if they are available.

		// Attach the plugin if it is present.
		try {
			final Class pluginClass = Class.forName("com.sellenia.routing.ServiceRegistrar");
			if (pluginClass != null) {
				((FactoryServiceConsumer) pluginClass.newInstance()).attachFactoryService(objectFactory);
			}
		}
		catch (ClassNotFoundException e) {
			// Plugin is not available, do nothing.
		}
		catch (InstantiationException e) {
			// Plugin is not available, do nothing.
		}
		catch (IllegalAccessException e) { // NOPMD
			// Plugin is not available, do nothing.
		}

		// Attach the plugin if it is present.
		try {
			final Class pluginClass = Class.forName("com.sellenia.coverage.VisualizationServiceRegistrar");
			if (pluginClass != null) {
				((FactoryServiceConsumer) pluginClass.newInstance()).attachFactoryService(objectFactory);
			}
		}
		catch (ClassNotFoundException e) {
			// Plugin is not available, do nothing.
		}
		catch (InstantiationException e) {
			// Plugin is not available, do nothing.
		}
		catch (IllegalAccessException e) { // NOPMD
			// Plugin is not available, do nothing.
		}

		// Attach the experimental plugin if it is present.
		try {
			final Class pluginClass = Class.forName("com.sellenia.positioning.system.factory.ExperimentalPositioningSystemFactoryPlugin");
			if (pluginClass != null) {
				((FactoryServiceConsumer) pluginClass.newInstance()).attachFactoryService(objectFactory);
			}
		}
		catch (ClassNotFoundException e) {
			// Plugin is not available, do nothing.
		}
		catch (InstantiationException e) {
			// Plugin is not available, do nothing.
		}
		catch (IllegalAccessException e) { // NOPMD
			// Plugin is not available, do nothing.
		}

	}

	/**
	 * Configures the factory with a given Avalon configuration stream: the
	 * configuration is passed to the factory, which is then initialized and
	 * has the configuration applied.
	 *
	 * @param inputStream the configuration to read.
	 * @return <code>true</code> on success, <code>false</code> if the
	 * configuration failed.
	 */
	public static boolean configure(final InputStream inputStream) {
		// The configuration is passed to the factory before initialize and applied again after it.
		// The caller keeps ownership of the stream; it is not closed here.
		try {
			final DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
			final Configuration conf = builder.build(inputStream);
			objectFactory.configure(conf);
			objectFactory.initialize();
			objectFactory.applyConfiguration(conf);
			return true;
		}
		catch (Exception e) {
			// Any failure, parse errors included, gives false. Steps that already ran are not
			// undone.
			log.error("Configuration of the PositioningSystem failed");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets the active setup to be used for creating the new objects.
	 *
	 * @param setupName name of the setup to use.
	 * @return the result of the factory's setup switch.
	 */
	public static boolean setActiveSetup(final String setupName) {
		// Changes the setup for every later create call, since the factory is shared.
		return objectFactory.useSetup(setupName);
	}

	public static String getActiveSetup() {
		return objectFactory.getActiveSetup();
	}

	/**
	 * Creates a new
	 * {@link com.sellenia.positioning.system.PositioningSystem}.
	 *
	 * @return newly created positioning system.
	 */
	public static PositioningSystem createLightWeightPositioningSystem() {
		// The setup names "lightWeight", "default" and "planning" must match setups the factory
		// knows. A result of another type fails the cast with ClassCastException.
		return (PositioningSystem) objectFactory.createSubsystem("PositioningSystem", "lightWeight");
	}

	/**
	 * Creates a new
	 * {@link com.sellenia.positioning.system.PositioningSystem}.
	 *
	 * @return newly created positioning system.
	 */
	public static PositioningSystem createPositioningSystem() {
		return (PositioningSystem) objectFactory.createSubsystem("PositioningSystem", "default");
	}

	/**
	 * Creates a {@link PositioningSystem} configured for planning use.
	 *
	 * @return Planning Positioning System.
	 */
	public static PositioningSystem createPositioningSystemForPlanning() {
		return (PositioningSystem) objectFactory.createSubsystem("PositioningSystem", "planning");
	}

	/**
	 * Creates a new {@link com.sellenia.positioning.derivative.event.context.ContextEventManager}
	 *
	 * @return newly created context event manager.
	 */
	public static ContextEventManager createContextEventManager() {
		// Creates a plain object rather than a subsystem; the name must match one registered with
		// the factory.
		return (ContextEventManager) objectFactory.createObject("ContextEventManager");
	}

	/**
	 * Creates a new {@link com.sellenia.positioning.model.topology.PositioningComponentProvider}
	 *
	 * @return newly created positioning component provider.
	 */
	public static PositioningComponentProvider createTopologyComponentProvider() {
		return (PositioningComponentProvider) objectFactory.createSubsystem("PositioningComponentProvider", "topology");
	}

	/**
	 * Gives out the shared factory itself, so changes made through it affect all callers.
	 */
	public static ObjectFactoryService getObjectFactoryService() {
		return objectFactory;
	}

	public static SignalStatisticsBuilder createSignalStatisticsBuilder() {
		return (SignalStatisticsBuilder) objectFactory.createObject("SignalStatisticsBuilder");
	}

	public static ModelServiceInfo buildModelServiceInfo(final ModelService modelService) {
		// Built directly, not through the factory, so configuration and setups have no effect on
		// it.
		return new DefaultModelServiceInfo(modelService);
	}

}
