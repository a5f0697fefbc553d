/*
 * Holds one shared object factory service for the positioning system and hands out objects built
 * by it. On first use of the class, a static initializer creates a fixed set of factories against
 * that service, attaches any optional plugin classes found on the classpath, and then applies the
 * classpath resource positioning_system.conf if it exists. Callers can reconfigure it later
 * through configure, switch the named setup, and then ask for subsystems or single objects by
 * name. Every creator method reads the same static service, so configuration or setup changes made
 * through one caller are seen by all of them.
 */
package com.sellenia.positioning.system.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.routing.FactoryServiceConsumer;
import com.sellenia.routing.SignalStatisticsBuilderFactory;
import com.sellenia.routing.QuantityGainFunctionFactory;
import com.sellenia.routing.EstimateQualityRequirementManagerFactory;
import com.sellenia.routing.PositioningSystemImplFactory;
import com.sellenia.routing.SparseStatisticsObjectFactory;
import com.sellenia.routing.QuantityVectorManipulatorFactory;
import com.sellenia.routing.QuantityImportanceFactory;
import com.sellenia.routing.TopologyComponentFactory;
import com.sellenia.routing.SlotProbabilityBuilderFactory;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.routing.SlotRelevanceAlgorithmFactory;
import com.sellenia.routing.SlotMatchingFactory;
import com.sellenia.routing.BruteForceStreamFactory;
import com.sellenia.routing.RelevanceAlgorithmFactory;
import com.sellenia.routing.SurveySlotValueVectorStreamFactory;
import com.sellenia.routing.QuantityVectorEvidenceFactory;
import com.sellenia.routing.ValueGainFunctionFactory;
import com.sellenia.routing.GranularityTuningFactory;
import com.sellenia.routing.TrackingAlgorithmFactory;
import com.sellenia.positioning.derivative.event.context.ContextEventManager;
import com.sellenia.routing.ContinuousTopologyBuilderFactory;
import com.sellenia.routing.TimeSeriesVectorizerFactory;
import com.sellenia.routing.DiscreteTopologyBuilderFactory;
import com.sellenia.routing.ContextTopologyResolverFactory;
import com.sellenia.routing.QuantityProbabilityFunctionFactory;
import com.sellenia.routing.TrackingEstimateGeneratorFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

public class PositioningSystemFactory {

    private static Logger logger = Logger.getLogger("com.sellenia.possys");
    
    /**
     * Single process-wide instance. Every factory, plugin, configuration and create call in this
     * class goes through it.
     */
    private static final DefaultObjectFactoryService factoryService = new DefaultObjectFactoryService();

    static {
        // Each factory is constructed with the shared service, and the instance is not kept here,
        // so whatever it contributes comes from what its constructor does with the service. These
        // constructors run outside the try block below, so an unchecked exception here makes class
        // initialization fail with ExceptionInInitializerError.
        new PositioningSystemImplFactory(factoryService);
        new SlotRelevanceAlgorithmFactory(factoryService);
        new SlotMatchingFactory(factoryService);
        new ContinuousTopologyBuilderFactory(factoryService);
        new DiscreteTopologyBuilderFactory(factoryService);
        new TimeSeriesVectorizerFactory(factoryService);
        new QuantityVectorManipulatorFactory(factoryService);
        new TrackingEstimateGeneratorFactory(factoryService);
        new TrackingAlgorithmFactory(factoryService);
        new RelevanceAlgorithmFactory(factoryService);
        new EstimateQualityRequirementManagerFactory(factoryService);
        new SlotProbabilityBuilderFactory(factoryService);
        new QuantityProbabilityFunctionFactory(factoryService);
        new GranularityTuningFactory(factoryService);
        new ValueGainFunctionFactory(factoryService);
        new QuantityGainFunctionFactory(factoryService);
        new SignalStatisticsBuilderFactory(factoryService);
        new QuantityImportanceFactory(factoryService);
        new SurveySlotValueVectorStreamFactory(factoryService);
        new SparseStatisticsObjectFactory(factoryService);
        new BruteForceStreamFactory(factoryService);
        new QuantityVectorEvidenceFactory(factoryService);
        new ContextTopologyResolverFactory(factoryService);
        new TopologyComponentFactory(factoryService);

        // Plugins are attached after the built-in factories and before the configuration file is
        // read.
        registerPlugins(factoryService);

        String configurationFileName;
        
        try {
            // The leading slash makes getResourceAsStream resolve the name from the classpath
            // root, not from this class's package.
            configurationFileName = "/" + "positioning_system.conf";
            InputStream aStream = PositioningSystemFactory.class.getResourceAsStream(configurationFileName);
            // A missing resource is not an error: the factories stay registered but unconfigured
            // until a caller passes a stream to configure.
            if (aStream != null) {
                try {
                    configure(aStream);
                } finally {
                    // The stream is closed even when configure fails.
                    aStream.close();
                }
            }
        } catch (Exception ex) {
            // This only catches what escapes configure, such as an IOException from close, because
            // configure handles its own failures and returns false.
            logger.error("Configuration of the PositioningSystem failed");
            ex.printStackTrace();
        }
    }

    /** Loads the optional plugins that are present on the classpath. */
    private static void registerPlugins(DefaultObjectFactoryService factory) {
        // Each optional class is loaded by name and, when present, attached to the shared service.
        // A class that is absent, not accessible or not instantiable is skipped without logging,
        // and the next one is still tried.
        try {
            @SuppressWarnings("unchecked")
            Class<FactoryServiceConsumer> factoryClass = (Class<FactoryServiceConsumer>) Class.forName("com.sellenia.x.cG");
            if (factoryClass != null) {
                factoryClass.newInstance().attachFactoryService(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }

        try {
            @SuppressWarnings("unchecked")
            Class<FactoryServiceConsumer> factoryClass = (Class<FactoryServiceConsumer>) Class.forName("com.sellenia.x.dr");
            if (factoryClass != null) {
                factoryClass.newInstance().attachFactoryService(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }

        try {
            @SuppressWarnings("unchecked")
            Class<FactoryServiceConsumer> factoryClass = (Class<FactoryServiceConsumer>) Class.forName("com.sellenia.positioning.system.factory.ExperimentalPositioningSystemFactoryPlugin");
            if (factoryClass != null) {
                factoryClass.newInstance().attachFactoryService(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }
    }

    /**
     * Parses the stream with Avalon's DefaultConfigurationBuilder and then applies it to the
     * shared service in three steps: configure, initialize, applyConfiguration. Returns true only
     * if all four steps finish. On any exception it logs the failure and returns false, and the
     * service may be left partly configured. The stream is not closed here; the static initializer
     * closes its own, and other callers must close theirs.
     */
    public static boolean configure(InputStream stream) {
        try {
            DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
            Configuration config = builder.build(stream);
            factoryService.configure(config);
            factoryService.initialize();
            factoryService.applyConfiguration(config);
            return true;
        } catch (Exception ex) {
            logger.error("Configuration of the PositioningSystem failed");
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns the shared service's result for useSetup with the given name. Later create calls in
     * this class use whichever setup is active.
     */
    public static boolean setActiveSetup(String name) {
        return factoryService.useSetup(name);
    }

    public static String getActiveSetup() {
        return factoryService.getActiveSetup();
    }
    
    /**
     * Creates an object of the class PositioningSystem which configuration is
     * not thread safe
     */
    public static PositioningSystem createLightWeightPositioningSystem() {
        // Asks the shared service for the "lightWeight" variant of the "PositioningSystem"
        // subsystem. If the object it returns is not a PositioningSystem, the cast throws
        // ClassCastException.
        return (PositioningSystem) factoryService.createSubsystem("PositioningSystem", "lightWeight");
    }

    /**
     * Creates an object of the class PositioningSystem which configuration is
     * thread safe
     */
    public static PositioningSystem createPositioningSystem() {
        // Same lookup as createLightWeightPositioningSystem, but for the "default" variant.
        return (PositioningSystem) factoryService.createSubsystem("PositioningSystem", "default");
    }

    /**
     * Creates a new ContextEventManager.
     */
    public static ContextEventManager createContextEventManager() {
        // Single object looked up by the name "ContextEventManager" rather than a subsystem
        // variant.
        return (ContextEventManager) factoryService.createObject("ContextEventManager");
    }
    
    /**
     * Creates a new topology component provider.
     * @return aTopologyComponentProvider
     */
    public static PositioningComponentProvider createTopologyComponentProvider() {
        // Uses the "topology" variant of the "PositioningComponentProvider" subsystem.
        return (PositioningComponentProvider) factoryService.createSubsystem("PositioningComponentProvider", "topology");
    }

    /**
     * Returns the shared instance itself, so changes made through it affect every other method
     * here.
     */
    public static ObjectFactoryService getObjectFactoryService() {
    	return factoryService;
    }
    
    /**
     * Returns a SignalStatisticsBuilder.
     */
    public static SignalStatisticsBuilder createSignalStatisticsBuilder() {
        return (SignalStatisticsBuilder) factoryService.createObject("SignalStatisticsBuilder");
    }
    
    /**
     * Creates a ModelServiceInfo implementation based on a given modelservice.
     * @param aModelService has to exist during the lifetime of the ModelServiceInfo object. 
     */
    public static ModelServiceInfo buildModelServiceInfo(ModelService aModelService) {
        // Does not go through the factory service, so neither the active setup nor the
        // configuration changes what this returns.
        return new DefaultModelServiceInfo(aModelService);
    }
    
}
