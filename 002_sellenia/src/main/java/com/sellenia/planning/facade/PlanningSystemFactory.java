/*
 * Holds one process-wide object factory service, fills it with the built-in planning factories and
 * any plugin modules found on the classpath, and then configures it from a classpath resource when
 * that resource exists. All of this runs once in the static initializer, before any static method
 * can be used. Afterwards callers reconfigure the same service, switch its active setup, or ask it
 * for planning managers by name. The placement adjuster is the one product built directly rather
 * than through the service.
 */
package com.sellenia.planning.facade;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.placement.ApPlacementAdjuster;
import com.sellenia.planning.api.system.PlanningManager;
import com.sellenia.walldetection.PlanningSubsystemFactory;
import com.sellenia.walldetection.PlanningModuleFactory;
import com.sellenia.walldetection.PlanningComponentFactory;
import com.sellenia.walldetection.PlanningServiceFactory;
import com.sellenia.walldetection.HierarchicalClusteringFactory;
import com.sellenia.walldetection.EdgeWallDetectorFactory;
import com.sellenia.walldetection.ChannelPlannerFactory;
import com.sellenia.walldetection.DisableRadiosPlannerFactory;
import com.sellenia.walldetection.LocationSelectionAlgorithmFactory;
import com.sellenia.walldetection.ParallelApPlacementAdjuster;
import com.sellenia.walldetection.PlanningAreaDimensionEstimatorFactory;
import com.sellenia.walldetection.RadioPropagationManagerFactory;
import com.sellenia.walldetection.CoverageEstimatorFactory;
import com.sellenia.walldetection.WallEffectEstimatorFactory;
import com.sellenia.walldetection.ChannelModeResolverFactory;
import com.sellenia.walldetection.FrequencyPolicyFactory;
import com.sellenia.walldetection.TwoLayerSelectorFactory;
import com.sellenia.walldetection.DeploymentPlanManagerFactory;
import com.sellenia.walldetection.HotspotPlanningManagerFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * The planning system factory assembles the configured object framework for the planning core.
 */
public class PlanningSystemFactory {

    private static Logger log = Logger.getLogger("com.sellenia.planning.facade");

    public static final String PLANNING_SYSTEM_FACTORY_PLUGIN_NAME_ESS = "com.sellenia.planning.ess.system.ESSPlanningSystemFactoryPlugin";
    public static final String PLANNING_SYSTEM_FACTORY_PLUGIN_NAME_EXPERIMENTAL = "com.sellenia.planning.system.ExperimentalPlanningSystemFactoryPlugin";

    /**
     * Single shared service instance; every static method below reads or changes this same object,
     * so a setup switch or reconfiguration made by one caller is seen by all.
     */
    private final static DefaultObjectFactoryService objectFactory = new DefaultObjectFactoryService();

    static {
        // Register the built-in object factories before the configuration is loaded.
        try {
            // Each factory constructor is handed the service and, as the clustering factory's
            // constructor shows, registers itself there; the created objects are not kept, so the
            // registration is their only reference.
            new HotspotPlanningManagerFactory(objectFactory);
            new RadioPropagationManagerFactory(objectFactory);
            new PlanningAreaDimensionEstimatorFactory(objectFactory);
            new ChannelModeResolverFactory(objectFactory);
            new TwoLayerSelectorFactory(objectFactory);

            new WallEffectEstimatorFactory(objectFactory);
            new CoverageEstimatorFactory(objectFactory);

            new FrequencyPolicyFactory(objectFactory);
            new LocationSelectionAlgorithmFactory(objectFactory);

            new PlanningModuleFactory(objectFactory);
            new PlanningServiceFactory(objectFactory);
            new PlanningComponentFactory(objectFactory);
            new PlanningSubsystemFactory(objectFactory);
            new DeploymentPlanManagerFactory(objectFactory);

            new ChannelPlannerFactory(objectFactory);
            new DisableRadiosPlannerFactory(objectFactory);

            // Hierarchical clustering
            new HierarchicalClusteringFactory(objectFactory);

            new EdgeWallDetectorFactory(objectFactory);

			// Register planning system factory plugin modules
            registerPluginModules(objectFactory);
			
            // Load the configuration from the classpath, if present
            InputStream is = PlanningSystemFactory.class.getResourceAsStream("/" + "planning_system.conf");
            // A missing resource is not an error: the service is then left registered but
            // unconfigured until a caller passes a stream to configure.
            if (is != null) {
                try {
                    // The boolean result is ignored here because configure already logs its own
                    // failures; the finally block closes the stream however configure ends.
                    configure(is);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // This catch covers registration, plugin loading and stream closing; the error is only
            // logged, so class initialization still completes and the class stays usable with
            // whatever was registered before the failure.
            log.error("Configuration of the PlanningManager failed");
            e.printStackTrace();
        }
    }

    /**
     * Parses the stream as an Avalon configuration and hands it to the shared service in three
     * steps; returns true only when all of them finish, and any exception is logged and turned
     * into false. The stream is not closed here, so the caller keeps ownership of it.
     */
    public static boolean configure(InputStream configData) {
        try {
            // Build the configuration from the given stream
            DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
            Configuration configuration = builder.build(configData);

            // The service is configured, then initialized, then given the configuration again; a
            // failure in an early step skips the later ones.
            objectFactory.configure(configuration);
            objectFactory.initialize();
            objectFactory.applyConfiguration(configuration);

            return true;

        } catch (Exception e) {
            log.error("Configuration of the PlanningManager failed");
            e.printStackTrace();

            return false;
        }
    }

    public static boolean setActiveSetup(String setup) {
        return objectFactory.useSetup(setup);
    }

    public static String getActiveSetup() {
        return objectFactory.getActiveSetup();
    }

    public static ObjectFactoryService getObjectFactoryService() {
        return objectFactory;
    }

    /**
     * The named subsystem is cast to PlanningManager, so a name that resolves to another type
     * raises ClassCastException, which is not caught here.
     */
    public static PlanningManager createPlanningManager(String obj) {
        return (PlanningManager) objectFactory.createSubsystem(obj);
    }

    public static ApPlacementAdjuster<AccessPointID> createApPlacementAdjuster() {
        return new ParallelApPlacementAdjuster<>();
    }

    /**
	 * Registers planning system factory plugin modules.
	 */
	private static void registerPluginModules(DefaultObjectFactoryService objectFactory) {
		try {
			// Both lookups share one try block, so if the first plugin class is absent or cannot
			// be instantiated, the second one is never attempted. A found class that does not
			// implement the plugin interface raises ClassCastException, which this method does not
			// catch and which reaches the static initializer's handler.
			Class<?> planningSystemFactoryPluginClass = Class.forName(PLANNING_SYSTEM_FACTORY_PLUGIN_NAME_ESS);
			if (null != planningSystemFactoryPluginClass) {
				PlanningSystemFactoryPlugin planningSystemFactoryPlugin = (PlanningSystemFactoryPlugin) planningSystemFactoryPluginClass
						.newInstance();
				planningSystemFactoryPlugin.registerAdditionalModules(objectFactory);
			}
		
			planningSystemFactoryPluginClass = Class.forName(PLANNING_SYSTEM_FACTORY_PLUGIN_NAME_EXPERIMENTAL);
			if (null != planningSystemFactoryPluginClass) {
				PlanningSystemFactoryPlugin planningSystemFactoryPlugin = (PlanningSystemFactoryPlugin) planningSystemFactoryPluginClass
						.newInstance();
				planningSystemFactoryPlugin.registerAdditionalModules(objectFactory);
			}

		} catch (ClassNotFoundException e) {
			// expected, this plugin is not required
		} catch (IllegalAccessException e) {
			// expected, this plugin is not required
		} catch (InstantiationException e) {
			// expected, this plugin is not required
		}
	}
    
}
