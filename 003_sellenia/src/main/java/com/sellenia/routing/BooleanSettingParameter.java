/*
 * Exposes the zoneHeatmap flag of a shared HeatmapParameters object as a boolean factory
 * parameter, so reads and writes go straight to that object.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

class BooleanSettingParameter extends FactoryParameterBooleanImp {
    final HeatmapParameters parameters;
    /**
     * The parameters object is kept by reference, not copied.
     */
    BooleanSettingParameter(HeatmapParameters parameters, String name) { super(name); this.parameters = parameters; }

    public boolean getValue() {
       return parameters.zoneHeatmap;
     }

    public void setValue(boolean value) {
       parameters.zoneHeatmap = value;
     }
}
