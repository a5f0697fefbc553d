package com.sellenia.visualization.factory;

import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.visualization.administration.DefaultVisualizationManager;
import com.sellenia.visualization.administration.VisualizationManager;
import com.sellenia.x.bH;
import com.sellenia.x.bP;
import com.sellenia.x.bW;
import com.sellenia.x.dT;
import com.sellenia.x.eR;
import com.sellenia.x.em;
import com.sellenia.x.fp;
import com.sellenia.x.gK;
import com.sellenia.x.gW;
import com.sellenia.x.iH;
import com.sellenia.x.ip;
import com.sellenia.x.kK;
import com.sellenia.x.li;
import com.sellenia.x.lu;
import com.sellenia.x.nn;
import com.sellenia.x.nr;
import com.sellenia.x.nt;
import com.sellenia.x.nx;
import com.sellenia.x.oW;
import com.sellenia.x.pK;
import com.sellenia.x.qr;

import java.io.InputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;

/**
 * Static facade over one shared object factory service. All setup runs once, in the static
 * initializer, the first time the class is used.
 */
public class VisualizationManagerFactory {
    private static final DefaultObjectFactoryService objectFactoryService;
    private static Logger log;

    static  {
        log = Logger.getLogger("com.sellenia.visualization");
        objectFactoryService = new DefaultObjectFactoryService();
        // Each factory registers itself with the service in its constructor
        new DefaultVisualizationManager.Factory(objectFactoryService);
        new nr(objectFactoryService);
        new pK(objectFactoryService);
        new gK(objectFactoryService);
        new dT(objectFactoryService);
        new eR(objectFactoryService);
        new nn(objectFactoryService);
        new ip(objectFactoryService);
        new bH(objectFactoryService);
        new bP(objectFactoryService);
        new lu(objectFactoryService);
        new kK(objectFactoryService);
        new nt(objectFactoryService);
        new iH(objectFactoryService);
        new gW(objectFactoryService);
        new nx(objectFactoryService);
        new bW(objectFactoryService);
        new oW(objectFactoryService);
        new em(objectFactoryService);
        new fp(objectFactoryService);
        new li(objectFactoryService);
        new qr(objectFactoryService);
        // The leading slash makes the path absolute, so the file is looked up from the classpath
        // root rather than this class's package.
        String s = (new StringBuilder()).append("/").append("visualization.conf").toString();
        try {
            InputStream inputstream = (com.sellenia.visualization.factory.VisualizationManagerFactory.class).getResourceAsStream(s);
            // A missing file is not an error. The factories stay registered, but configure and its
            // initialize step are skipped.
            if (inputstream != null) {
                try {
                    configure(inputstream);
                } finally {
                    // The stream is closed even if configure throws. Configure catches its own
                    // exceptions and returns false.
                    inputstream.close();
                }
            }
        } catch (Exception exception) {
            log.error("Configuration of the PositioningSystem failed");
            exception.printStackTrace();
        }
    }

    /**
     * The configuration is built from the stream and then passed to the service in this order:
     * configure, initialize, apply. Any failure is logged and gives false. This method does not
     * close the stream.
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

    public static boolean setActiveSetup(String s) {
        return objectFactoryService.useSetup(s);
    }

    public static String getActiveSetup() {
        return objectFactoryService.getActiveSetup();
    }

    /**
     * Creates the subsystem registered under the name VisualizationManager. The cast throws
     * ClassCastException if that subsystem has another type.
     */
    public static VisualizationManager createVisualizationManager() {
        return (VisualizationManager)objectFactoryService.createSubsystem("VisualizationManager");
    }

    public static ObjectFactoryService getObjectFactoryService() {
        return objectFactoryService;
    }

}
