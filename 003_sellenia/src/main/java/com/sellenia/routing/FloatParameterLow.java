/*
 * Exposes the owner's speedToleranceFactorMax field as a named double factory parameter with a
 * given minimum and maximum. getValue widens the stored float, and setValue narrows the double to
 * float, so precision beyond float is lost.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatParameterLow extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;

    FloatParameterLow(RouteAlgorithmSetup owner,
            String name, double minValue, double maxValue)
    {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue()
    {
        return owner.speedToleranceFactorMax;
    }

    public void setValue(double value)
    {
        owner.speedToleranceFactorMax = (float)value;
    }
}
