/*
 * Exposes RadioMapSetup.numZoneColors as a named integer factory parameter that reads and writes
 * that field directly, with its low and high bounds handed to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/** Affine parameter. */
class ScaleIntegerParameter extends FactoryParameterIntegerImp
{
    /** Owner. */
    final RadioMapSetup owner;

    /** Construct. */
    ScaleIntegerParameter(RadioMapSetup owner, String ktag, int low, int high)
    {
        super(ktag, low, high);
        this.owner = owner;
    }

    /** Query wrapped field.  */
    public int getValue()
    {
        return this.owner.numZoneColors;
    }

    /** Update wrapped field.  */
    public void setValue(int arg0)
    {
        // The value is stored as given, with no clamping here to the constructor's bounds.
        this.owner.numZoneColors = arg0;
    }
}
