/*
 * Exposes the owner's minRouteCentreDistResetZoneM as a named double factory parameter that reads
 * and writes that RouteManagerSetup field directly; the low and high bounds go only to the
 * superclass constructor.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterDoubleImp;

/** Affine dependent parameter. */
class BoundDoubleParameter extends FactoryParameterDoubleImp
{
    /** Owner. */
    final RouteManagerSetup owner;

    /** Construct. */
    BoundDoubleParameter(RouteManagerSetup owner, String ktag, double low, double high)
    {
        super(ktag, low, high);
        this.owner = owner;
    }

    /** Query wrapped field.  */
    public double getValue()
    {
        return this.owner.minRouteCentreDistResetZoneM;
    }

    /** Update wrapped field.  */
    public void setValue(double value)
    {
        // The value is stored as given, with no clamping here to the bounds passed to the
        // constructor.
        this.owner.minRouteCentreDistResetZoneM = value;
    }
}
