/*
 * Holds heatmap options with their defaults and publishes them as six named factory parameters in
 * a fixed order, the numeric ones bounded, e.g. grid edge between 0.5 and 10.0.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class HeatmapSetup extends AbstractObjectFactorySetup {
  double gridEdge = 1;
  double minValueShown = 0.1;
  double negligibleWeight = 0.2;
  boolean useGaussianSmoothing = false;
  boolean heatmapTypeZones = false;
  boolean useCustomers = true;
  
  public List getParameters() {
    // The capacity of 1 is only an initial size; the list grows to hold all six entries.
    List result = new ArrayList(1);
    result.add(new ScaleDoubleParameter(this, "heatmapGridEdgeM", 0.5, 10.0));
    result.add(new DoubleFieldParameter(this, "heatmapMinValueShown", 0.0, 0.5));    
    result.add(new OffsetDoubleParameter(this, "heatmapNeglibleParticleWeight", 0.0, 0.5));    
    result.add(new EnabledBooleanParameter(this, "useGaussianSmoothingForCoordinates"));
    result.add(new ReverseBooleanParameter(this, "heatmapTypeZones"));
    result.add(new ActiveBooleanParameter(this, "useCustomers"));
    return result;
  }

}
