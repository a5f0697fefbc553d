package com.sellenia.positioning.system.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.x.bM;
import com.sellenia.x.bd;
import com.sellenia.x.bf;
import com.sellenia.x.bg;
import com.sellenia.x.bk;
import com.sellenia.x.br;
import com.sellenia.x.c;
import com.sellenia.x.cY;
import com.sellenia.x.df;
import com.sellenia.x.fC;
import com.sellenia.x.fG;
import com.sellenia.x.fo;
import com.sellenia.x.fu;
import com.sellenia.x.gF;
import com.sellenia.x.gZ;
import com.sellenia.x.gz;
import com.sellenia.x.hc;
import com.sellenia.x.iK;
import com.sellenia.x.iZ;
import com.sellenia.x.k;
import com.sellenia.x.lo;
import com.sellenia.x.oY;
import com.sellenia.x.of;
import com.sellenia.x.pN;
import com.sellenia.x.pT;
import com.sellenia.x.qC;
import com.sellenia.x.qG;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * Static entry point for building positioning objects. Every factory method uses one shared object
 * factory service, which is set up once when this class is first loaded.
 */
public class PositioningSystemFactory {

    private static Logger logger = Logger.getLogger("com.sellenia.possys");
    
    /**
     * Single shared instance. configure() and setActiveSetup() change it for every caller,
     * including holders of getObjectFactoryService().
     */
    private static final DefaultObjectFactoryService factoryService = new DefaultObjectFactoryService();

    static {
        // These objects are not kept. Each receives the factory service in its constructor, and
        // all of them run before the plugins and the configuration file below.
        new bk(factoryService);
        new fo(factoryService);
        new fu(factoryService);
        new oY(factoryService);
        new pN(factoryService);
        new of(factoryService);
        new c(factoryService);
        new qG(factoryService);
        new k(factoryService);
        new gZ(factoryService);
        new bg(factoryService);
        new fC(factoryService);
        new qC(factoryService);
        new iZ(factoryService);
        new iK(factoryService);
        new bf(factoryService);
        new bd(factoryService);
        new cY(factoryService);
        new gz(factoryService);
        new br(factoryService);
        new gF(factoryService);
        new hc(factoryService);
        new pT(factoryService);
        new df(factoryService);

        // Plugins are added after the built-in entries and before the configuration file is read.
        registerPlugins(factoryService);

        String configurationFileName;
        
        try {
            // The leading slash makes getResourceAsStream resolve from the classpath root rather
            // than this class's package. A missing file is not an error, and the factory then
            // stays unconfigured.
            configurationFileName = "/" + "positioning_system.conf";
            InputStream aStream = PositioningSystemFactory.class.getResourceAsStream(configurationFileName);
            if (aStream != null) {
                try {
                    configure(aStream);
                } finally {
                    aStream.close();
                }
            }
        } catch (Exception ex) {
            // Logged and not rethrown, so loading this class never fails here.
            logger.error("Configuration of the PositioningSystem failed");
            ex.printStackTrace();
        }
    }

    /** Loads the optional plugins that are present on the classpath. */
    private static void registerPlugins(DefaultObjectFactoryService factory) {
        // Each plugin is optional. If its class is absent or cannot be instantiated, it is skipped
        // silently and the remaining plugins are still tried.
        try {
            @SuppressWarnings("unchecked")
            Class<bM> factoryClass = (Class<bM>) Class.forName("com.sellenia.x.cG");
            if (factoryClass != null) {
                factoryClass.newInstance().a(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }

        try {
            @SuppressWarnings("unchecked")
            Class<bM> factoryClass = (Class<bM>) Class.forName("com.sellenia.x.dr");
            if (factoryClass != null) {
                factoryClass.newInstance().a(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }

        try {
            @SuppressWarnings("unchecked")
            Class<bM> factoryClass = (Class<bM>) Class.forName("com.sellenia.positioning.system.factory.ExperimentalPositioningSystemFactoryPlugin");
            if (factoryClass != null) {
                factoryClass.newInstance().a(factory);
            }
        } catch (ClassNotFoundException err) {
        } catch (IllegalAccessException err) {
        } catch (InstantiationException err) {
        }
    }

    /**
     * Can be called again later to reconfigure the shared factory. Returns false after logging if
     * parsing or any of the three steps fails, and steps already done are not undone.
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
     * Acts on the shared factory, so the change is seen by every caller of this class.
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
        // The subsystem and object names used here must match entries registered with the factory
        // service.
        return (PositioningSystem) factoryService.createSubsystem("PositioningSystem", "lightWeight");
    }

    /**
     * Creates an object of the class PositioningSystem which configuration is
     * thread safe
     */
    public static PositioningSystem createPositioningSystem() {
        return (PositioningSystem) factoryService.createSubsystem("PositioningSystem", "default");
    }

    /**
     * Creates a new ContextEventManager.
     */
    public static lo createContextEventManager() {
        return (lo) factoryService.createObject("ContextEventManager");
    }
    
    /**
     * Creates a new topology component provider.
     * @return aTopologyComponentProvider
     */
    public static fG createTopologyComponentProvider() {
        return (fG) factoryService.createSubsystem("PositioningComponentProvider", "topology");
    }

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
        // Built directly rather than through the factory, so configuration and the active setup
        // have no effect on it.
        return new DefaultModelServiceInfo(aModelService);
    }
    
}
