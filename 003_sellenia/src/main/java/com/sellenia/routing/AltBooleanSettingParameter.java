/*
 * Exposes the useGaussianSmoothing flag of a shared HeatmapParameters object as a boolean factory
 * parameter, so reads and writes go straight to that object.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class AltBooleanSettingParameter extends FactoryParameterBooleanImp {
    final HeatmapParameters parameters;
    /**
     * The parameters object is kept by reference, so other holders of it see every change made
     * through setValue.
     */
    AltBooleanSettingParameter(HeatmapParameters parameters, String name) { super(name); this.parameters = parameters; }

    public boolean getValue() {
        return parameters.useGaussianSmoothing;
      }

    public void setValue(boolean value) {
        parameters.useGaussianSmoothing = value;
      }
}
