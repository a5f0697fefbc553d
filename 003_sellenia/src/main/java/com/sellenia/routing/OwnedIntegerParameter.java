/*
 * Exposes the owner's numZoneColors field as a named integer factory parameter with a given
 * minimum and maximum; getValue and setValue read and write the field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

class OwnedIntegerParameter extends FactoryParameterIntegerImp {
    final ReportSettings owner;

    OwnedIntegerParameter(ReportSettings owner,
            String name, int minValue, int maxValue)
    {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public int getValue()
    {
        return owner.numZoneColors;
    }

    public void setValue(int value)
    {
        owner.numZoneColors = value;
    }
}
