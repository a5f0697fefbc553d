/*
 * A report object whose factory setup is the MovieParameters given at construction, returned as
 * the same instance on every call.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

public class RouteVisualizerObject extends AbstractTextReport
implements ParametrizableObject{

    private static Logger routeVisualizerLogger = Logger.getLogger(
        "com.sellenia.derivative.report.routevisualizer" );
    private MovieParameters setup;
    public RouteVisualizerObject( MovieParameters setup ){
        this.setup = setup;
    }
    @Override
    public ObjectFactorySetup getFactorySetup() {
        return this.setup;
    }

}
