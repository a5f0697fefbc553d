/*
 * Text report that hands back the RouteManagerSetup given at construction whenever its factory
 * setup is requested; the logger uses a fixed named log4j category and lastTimestamp starts at
 * zero.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

public class ParametrizedReportObject extends AbstractTextReport implements ParametrizableObject {

    private static Logger logger = Logger.getLogger("com.sellenia.derivative.report.customer");

    private long lastTimestamp = 0;
    private RouteManagerSetup factorySetup;

    public ParametrizedReportObject(RouteManagerSetup factorySetup) {
        this.factorySetup = factorySetup;
    }

    @Override
    public ObjectFactorySetup getFactorySetup() {
        return factorySetup;
    }
}
