/*
 * Sets up one shared object factory service when the class loads, registers a fixed list of
 * coverage and visualization subsystem factories with it, then tries to configure it from a
 * classpath resource. The public static methods all act on that one service. Callers can
 * reconfigure it, switch the active setup and create the visualization manager from it. If the
 * resource is missing or fails to load, the service stays unconfigured until configure is called
 * explicitly.
 */
package com.sellenia.visualization.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.visualization.administration.DefaultVisualizationManager;
import com.sellenia.visualization.administration.VisualizationManager;
import com.sellenia.coverage.PropagatedOverlapFactory;
import com.sellenia.coverage.MapAccuracyFactory;
import com.sellenia.coverage.MeasuredInterferenceObjectFactory;
import com.sellenia.coverage.TestErrorFactory;
import com.sellenia.coverage.ExperimentalTestErrorFactory;
import com.sellenia.coverage.DataRateObjectFactory;
import com.sellenia.coverage.StrongestApObjectFactory;
import com.sellenia.coverage.DiscreteTopologyVisualizerContextFactory;
import com.sellenia.coverage.QualityAverageFactory;
import com.sellenia.coverage.TestZoneErrorFactory;
import com.sellenia.coverage.PropagatedSignalStrengthFactory;
import com.sellenia.coverage.GlobalZoneSimilarityFactory;
import com.sellenia.coverage.NetworkRequirementsFactory;
import com.sellenia.coverage.GlobalSimilarityFactory;
import com.sellenia.coverage.PropagatedSurveyDataFactory;
import com.sellenia.coverage.DiscreteTopologyDetailsFactory;
import com.sellenia.coverage.DominantSignalOverlapFactory;
import com.sellenia.coverage.InterferenceFactory;
import com.sellenia.coverage.SnrFactory;
import com.sellenia.coverage.OverviewVisualizerFactory;
import com.sellenia.coverage.FailReasonFactory;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

public class VisualizationManagerFactory {
    /**
     * Shared by every static method, so a reconfiguration or setup switch here is seen by all
     * later callers of createVisualizationManager.
     */
    private static final DefaultObjectFactoryService objectFactoryService;
    private static Logger log;

    static  {
        log = Logger.getLogger("com.sellenia.visualization");
        objectFactoryService = new DefaultObjectFactoryService();
        // Each factory registers itself with the service in its constructor
        new DefaultVisualizationManager.Factory(objectFactoryService);
        // Factories are created before any configuration is read, so the service already knows
        // them when configure runs.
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
        // The leading slash makes getResourceAsStream resolve "visualization.conf" from the
        // classpath root, not relative to this class's package.
        String s = (new StringBuilder()).append("/").append("visualization.conf").toString();
        try {
            InputStream inputstream = (com.sellenia.visualization.factory.VisualizationManagerFactory.class).getResourceAsStream(s);
            // A missing resource is not treated as an error; class loading goes on and the service
            // is left unconfigured.
            if (inputstream != null) {
                try {
                    configure(inputstream);
                } finally {
                    // Closes the stream whether configure succeeds or not; configure catches its
                    // own exceptions, so this outer catch mainly sees failures from loading or
                    // closing the stream.
                    inputstream.close();
                }
            }
        } catch (Exception exception) {
            log.error("Configuration of the PositioningSystem failed");
            exception.printStackTrace();
        }
    }

    /**
     * Parses the stream with the Avalon configuration builder and passes the same tree first to
     * configure, then initialize, then applyConfiguration on the service, in that order. Any
     * exception is logged and turned into a false return instead of being thrown, and steps
     * already done are not undone.
     */
    public static boolean configure(InputStream inputstream) {
        try {
            Configuration configuration = (new DefaultConfigurationBuilder()).build(inputstream);
            objectFactoryService.configure(configuration);
            objectFactoryService.initialize();
            objectFactoryService.applyConfiguration(configuration);
            return true;
        } catch (Exception exception) {
            log.error("Configuration of the VisualizationManager failed");
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the service's own result for the setup name.
     */
    public static boolean setActiveSetup(String s) {
        return objectFactoryService.useSetup(s);
    }

    public static String getActiveSetup() {
        return objectFactoryService.getActiveSetup();
    }

    /**
     * The cast relies on the active setup producing a VisualizationManager under that subsystem
     * name; any other type would throw ClassCastException here.
     */
    public static VisualizationManager createVisualizationManager() {
        return (VisualizationManager)objectFactoryService.createSubsystem("VisualizationManager");
    }

    /**
     * Exposes the shared instance itself, so changes made through it affect this factory's later
     * results.
     */
    public static ObjectFactoryService getObjectFactoryService() {
        return objectFactoryService;
    }

}
