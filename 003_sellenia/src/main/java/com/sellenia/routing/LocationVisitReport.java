/*
 * Report type built on the shared report styles. It keeps the heatmap parameters it is constructed
 * with and returns that same object from getFactorySetup, as ParametrizableObject requires.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

public class LocationVisitReport extends ReportStyles implements ParametrizableObject {
   private static Logger LOG = Logger.getLogger("com.sellenia.derivative.report.locationvisit");
   private HeatmapParameters factorySetup;

   public LocationVisitReport(HeatmapParameters factorySetup) {
     this.factorySetup = factorySetup;
   }

   @Override
   public ObjectFactorySetup getFactorySetup() {
     return this.factorySetup;
   }
}
