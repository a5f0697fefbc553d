/*
 * Exposes the owner's speedToleranceFactorAvg field as a named double factory parameter with a
 * given minimum and maximum. getValue widens the stored float, and setValue narrows the double to
 * float, so precision beyond float is lost.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class FloatParameterHigh extends FactoryParameterDoubleImp {
    final RouteAlgorithmSetup owner;

    FloatParameterHigh(RouteAlgorithmSetup owner,
            String name, double minValue, double maxValue)
    {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue()
    {
        return owner.speedToleranceFactorAvg;
    }

    public void setValue(double value)
    {
        owner.speedToleranceFactorAvg = (float)value;
    }
}
