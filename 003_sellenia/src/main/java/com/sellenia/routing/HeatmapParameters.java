package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup of the location visit heatmap report: grid size, the smallest value shown, the particle
 * weight below which particles are ignored, smoothing, and whether zones are used instead of a
 * grid. Each option is exposed as a setup parameter bound to this object.
 */
public class HeatmapParameters extends AbstractObjectFactorySetup {

    /** Edge length of a grid cell in metres. */
    double gridEdgeMeters = 1;

    /** Values below this are not drawn. */
    double minValueShown = 0.1;

    /** Particles lighter than this are ignored. */
    double neglibleParticleWeight = 0.2;

    /** Smooth coordinate estimates with a Gaussian kernel. */
    boolean useGaussianSmoothing = false;

    /** Accumulate per zone instead of per grid cell. */
    boolean zoneHeatmap = false;

    public List getParameters() {
        List result = new ArrayList(5);
        result.add(new HeatmapGridEdgeParameter(this, "heatmapGridEdgeM", 0.5, 10.0));
        result.add(new HeatmapMinValueShownParameter(this, "heatmapMinValueShown", 0.0, 0.5));
        result.add(new NegligibleParticleWeightParameter(this, "heatmapNeglibleParticleWeight", 0.0, 0.5));
        result.add(new AltBooleanSettingParameter(this, "useGaussianSmoothingForCoordinates"));
        result.add(new BooleanSettingParameter(this, "heatmapTypeZones"));
        return result;
    }
}
