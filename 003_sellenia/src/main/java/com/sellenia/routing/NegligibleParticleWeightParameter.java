/*
 * Exposes the neglibleParticleWeight value of a shared HeatmapParameters object as a bounded
 * double factory parameter.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class NegligibleParticleWeightParameter extends FactoryParameterDoubleImp {
    final HeatmapParameters parameters;

    NegligibleParticleWeightParameter(HeatmapParameters parameters, java.lang.String name,
	    double minValue, double maxValue) {
        // The bounds go to the superclass; setValue below writes whatever value it is given
        // without checking them.
        super(name,minValue,maxValue);
        this.parameters = parameters;
    }

    public double getValue() {
       return parameters.neglibleParticleWeight;
     }

    public void setValue(double value) {
       parameters.neglibleParticleWeight = value;
     }
}
