/*
 * Exposes the owner's timeWindowMs field as a named integer factory parameter with a given minimum
 * and maximum; getValue and setValue read and write the field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class OwnedCountParameter extends FactoryParameterIntegerImp {
    final RouteAlgorithmSetup owner;

    OwnedCountParameter(RouteAlgorithmSetup owner, String name, int minValue, int maxValue)
    {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue()
    {
        return owner.timeWindowMs;
    }

    public void setValue(int value)
    {
        owner.timeWindowMs = value;
    }
}
