/*
 * Report parameter holder that keeps the HeatmapSetup passed to its constructor and returns that
 * same object from getFactorySetup, so its setup is fixed once the object is built.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

public class AreaVisitTimeReport
    extends ReportStyles
    implements ParametrizableObject 
{
    private static Logger logger = Logger.getLogger("com.sellenia.derivative.report.areavisittime");
    
    private HeatmapSetup factorySetup;

    public AreaVisitTimeReport(HeatmapSetup factorySetup) {
        this.factorySetup = factorySetup;
    }

    @Override
    public ObjectFactorySetup getFactorySetup() {
        return factorySetup;
    }

}
