/*
 * Exposes ModelSettings.minValue as a named double factory parameter that reads and writes that
 * field directly, with its low and high bounds handed to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/** Affine dependent parameter. */
class OwnerDoubleParameter extends FactoryParameterDoubleImp
{
    /** Owner. */
    final ModelSettings settings;

    /** Construct. */
    OwnerDoubleParameter(ModelSettings owner, String ktag, double low, double high)
    {
        super(ktag, low, high);
        this.settings = owner;
    }

    /** Query wrapped field.  */
    @Override
    public double getValue()
    {
        return this.settings.minValue;
    }

    /** Update wrapped field.  */
    @Override
    public void setValue(double value)
    {
        // The field is a float, so precision is lost: a stored 0.1 reads back as
        // 0.10000000149011612.
        this.settings.minValue = (float) value;
    }
}
