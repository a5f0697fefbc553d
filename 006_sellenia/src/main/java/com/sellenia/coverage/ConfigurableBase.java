/*
 * Avalon-configurable holder of four package-private settings: the dummy visualization switch, the
 * dummy polygon count, the area cache switch and the cache limit. configure reads each one from a
 * child element of the same name, passing the current field value as the default. Missing children
 * therefore keep false, 5000, false and 100.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ConfigurableBase implements Configurable {

    boolean useDummyVisualization = false;
    int dummyPolygonCount = 5000;
    boolean useAreaCache = false;
    int cacheLimit = 100;

    /**
     * Constructor for the ConfigurableBase object
     */
    public ConfigurableBase() {
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        useDummyVisualization = configuration.getChild( "useDummyVisualization" )
                .getValueAsBoolean(useDummyVisualization);

        dummyPolygonCount = configuration.getChild("dummyPolygonCount").getValueAsInteger(
                dummyPolygonCount);

        useAreaCache = configuration.getChild("useAreaCache").getValueAsBoolean(useAreaCache);
        cacheLimit = configuration.getChild("cacheLimit").getValueAsInteger(cacheLimit);
    }

}
