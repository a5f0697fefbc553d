/*
 * Exposes the owner's routeMinLength as a named integer factory parameter that reads and writes
 * that RouteManagerSetup field directly, with its low and high bounds handed to the superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/** Affine parameter. */
class BoundIntegerParameter extends FactoryParameterIntegerImp
{
    /** Owner. */
    final RouteManagerSetup owner;

    /** Construct. */
    BoundIntegerParameter(RouteManagerSetup owner, String ktag, int low, int high)
    {
        super(ktag, low, high);
        this.owner = owner;
    }

    /** Query wrapped field.  */
    public int getValue()
    {
        return this.owner.routeMinLength;
    }

    /** Update wrapped field.  */
    public void setValue(int value)
    {
        // The value is stored as given, with no clamping here to the constructor's bounds.
        this.owner.routeMinLength = value;
    }
}
