/*
 * Holds one process-wide object factory service and binds a fixed set of visualization factories
 * to it in a static block. That block then applies visualization.conf from the classpath root, if
 * it exists. configure builds an Avalon configuration and runs it through the service, and the
 * other static methods either select or report the active setup or ask the service for a
 * VisualizationManager subsystem. Because class initialization runs before any static method,
 * every caller sees the factories already bound.
 */
package com.sellenia.visualization.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.visualization.administration.DefaultVisualizationManager;
import com.sellenia.visualization.administration.VisualizationManager;
import com.sellenia.coverage.MaxThroughputFactory;
import com.sellenia.coverage.PropagatedOverlapFactory;
import com.sellenia.coverage.MapAccuracyFactory;
import com.sellenia.coverage.SnrFactory;
import com.sellenia.coverage.PingRoundTripTimeFactory;
import com.sellenia.coverage.GreenFieldSupportedFactory;
import com.sellenia.coverage.PacketLossFactory;
import com.sellenia.coverage.TestErrorFactory;
import com.sellenia.coverage.ChannelBondingFactory;
import com.sellenia.coverage.StrongestApObjectFactory;
import com.sellenia.coverage.MeasuredInterferenceObjectFactory;
import com.sellenia.coverage.AssociatedApVisualizationObjectFactory;
import com.sellenia.coverage.ExperimentalTestErrorFactory;
import com.sellenia.coverage.NetworkRequirementsFactory;
import com.sellenia.coverage.QualityAverageFactory;
import com.sellenia.coverage.DiscreteTopologyVisualizerContextFactory;
import com.sellenia.coverage.IEEE80211ErrorModelFactory;
import com.sellenia.coverage.TestZoneErrorFactory;
import com.sellenia.coverage.PropagatedSignalStrengthFactory;
import com.sellenia.coverage.ApplicationRequirementsFactory;
import com.sellenia.coverage.MediumUsageEstimatorFactory;
import com.sellenia.coverage.GlobalZoneSimilarityFactory;
import com.sellenia.coverage.FailReasonFactory;
import com.sellenia.coverage.GlobalSimilarityFactory;
import com.sellenia.coverage.PropagatedSurveyDataFactory;
import com.sellenia.coverage.DiscreteTopologyDetailsFactory;
import com.sellenia.coverage.DominantSignalOverlapFactory;
import com.sellenia.coverage.InterferenceFactory;
import com.sellenia.coverage.NumberOfApplicationsFactory;
import com.sellenia.coverage.DataRateObjectFactory;
import com.sellenia.coverage.TransmissionTimeEstimatorFactory;
import com.sellenia.coverage.SupportedTechnologyFactory;
import com.sellenia.coverage.OverviewVisualizerFactory;
import com.sellenia.coverage.UniformApplMediumUsageFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * @see DefaultObjectFactoryService
 */

public class VisualizationManagerFactory  {

    private static Logger logger = Logger.getLogger( "com.sellenia.visualization");
  
    /**
     * This single instance is shared by every caller, and the static block ties all the factories
     * to it before any method here can be used.
     */
    private static final DefaultObjectFactoryService objectFactoryService = new DefaultObjectFactoryService();

    
    static {
        // Administration
        new DefaultVisualizationManager.Factory(objectFactoryService);
        // The created factory objects are not stored here; the only thing each constructor
        // receives is the shared service.
        new DiscreteTopologyDetailsFactory(objectFactoryService);
        
        new OverviewVisualizerFactory(objectFactoryService);
        
        new DiscreteTopologyVisualizerContextFactory(objectFactoryService);
        
        new TestErrorFactory(objectFactoryService);
        new ExperimentalTestErrorFactory(objectFactoryService);
        new PropagatedSurveyDataFactory(objectFactoryService);
        new PropagatedSignalStrengthFactory(objectFactoryService);
        new PropagatedOverlapFactory(objectFactoryService);
        new MapAccuracyFactory(objectFactoryService);
        
        new GlobalSimilarityFactory(objectFactoryService);
        new GlobalZoneSimilarityFactory(objectFactoryService);
        new DominantSignalOverlapFactory(objectFactoryService);
        new TestZoneErrorFactory(objectFactoryService);
        
        new QualityAverageFactory(objectFactoryService);
        new InterferenceFactory(objectFactoryService);
        new MeasuredInterferenceObjectFactory(objectFactoryService);
        
        new SnrFactory(objectFactoryService);
        new DataRateObjectFactory(objectFactoryService);
        new StrongestApObjectFactory(objectFactoryService);
        
        
        new NetworkRequirementsFactory(objectFactoryService);
        new FailReasonFactory(objectFactoryService);
        new SupportedTechnologyFactory(objectFactoryService);

        new PacketLossFactory(objectFactoryService);
        new PingRoundTripTimeFactory(objectFactoryService);
        new GreenFieldSupportedFactory(objectFactoryService);
        new ChannelBondingFactory(objectFactoryService);
        
        new AssociatedApVisualizationObjectFactory(objectFactoryService);
        new MaxThroughputFactory(objectFactoryService);
        new UniformApplMediumUsageFactory(objectFactoryService);
        new ApplicationRequirementsFactory(objectFactoryService);
        new NumberOfApplicationsFactory(objectFactoryService);
        new TransmissionTimeEstimatorFactory(objectFactoryService);
        
        new IEEE80211ErrorModelFactory(objectFactoryService);
        new MediumUsageEstimatorFactory(objectFactoryService);

        
        // The configuration resource is optional. If it is absent, the factories stay bound but
        // the service remains unconfigured until configure is called explicitly.
        try {
            InputStream is = VisualizationManagerFactory.class
                .getResourceAsStream("/" + "visualization.conf");
            if (is != null) {
                try {
                    // configure reports failure by returning false rather than throwing, so its
                    // result is ignored here and the catch below mainly sees errors from closing
                    // the stream.
                    configure(is);
                } finally {
                    // The stream is closed in finally whatever configure does.
                    is.close();
                }
            }
        } catch (Exception ex) {
            logger.error("Configuration of the PositioningSystem failed");
            ex.printStackTrace();
        }
    }
  
    
    /**
     * Builds the configuration tree from the stream, then configures, initializes and finally
     * applies it to the service. This is the Avalon order, where a component is configured before
     * it is initialized. Any exception, including a malformed document, is logged and turned into
     * false, which leaves the service in whatever state the failing step reached.
     */
    public static boolean configure(InputStream is) {
        try {
            DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
            Configuration conf = builder.build(is);
            
            objectFactoryService.configure(conf);
            objectFactoryService.initialize();
            objectFactoryService.applyConfiguration(conf);
            
            return true;
        } catch (Exception ex) {
            logger.error("Configuration of the VisualizationManager failed");
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * Sets the active setup to the given setup.
     * @param id the new active setup
     * @return true if the active setup was successfully changed
     */
    public static boolean setActiveSetup(String id) {
        return objectFactoryService.useSetup(id);
    }
    
    
    /**
     * Returns the current active setup.
     * @return the ID of the active setup.
     */
    public static String getActiveSetup() {
        return objectFactoryService.getActiveSetup();
    }
    
    
    /**
     * Creates a new VisualizationManager.
     * 
     * @return a new VisualizationManager
     */
    public static VisualizationManager createVisualizationManager() {
        // Asks the service to create the subsystem registered as VisualizationManager; the cast
        // throws ClassCastException if the configured subsystem has another type.
        return (VisualizationManager) objectFactoryService.createSubsystem(
                "VisualizationManager");
    }
    
    /**
     * Returns the shared service itself, so RequirementValueAdapter and other callers build on the
     * same bound factories and active setup.
     */
    public static ObjectFactoryService getObjectFactoryService() {
        return objectFactoryService;
    }
}
