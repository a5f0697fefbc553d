/*
 * Exposes the owner's significanceLimit field as a named double factory parameter with a given
 * minimum and maximum; getValue and setValue read and write the field directly.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

class OwnedDoubleParameter extends FactoryParameterDoubleImp {
    final ReportSettings owner;

    OwnedDoubleParameter(ReportSettings owner,
            String name, double minValue, double maxValue)
    {
        super(name, minValue, maxValue);
        this.owner = owner;
    }

    public double getValue()
    {
        return owner.significanceLimit;
    }

    public void setValue(double value)
    {
        owner.significanceLimit = value;
    }
}
