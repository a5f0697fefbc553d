/*
 * Exposes the owner's maxAllowedRouteJumpMs as a named integer factory parameter that reads and
 * writes that RouteManagerSetup field directly, with its low and high bounds handed to the
 * superclass.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterIntegerImp;

/** Affine parameter. */
class BoundSecondIntegerParameter extends FactoryParameterIntegerImp
{
    /** Owner. */
    final RouteManagerSetup owner;

    /** Construct. */
    BoundSecondIntegerParameter(RouteManagerSetup owner, String ktag, int low, int high)
    {
        super(ktag, low, high);
        this.owner = owner;
    }

    /** Query wrapped field.  */
    public int getValue()
    {
        return this.owner.maxAllowedRouteJumpMs;
    }

    /** Update wrapped field.  */
    public void setValue(int value)
    {
        // The value is stored as given, with no clamping here to the constructor's bounds.
        this.owner.maxAllowedRouteJumpMs = value;
    }
}
