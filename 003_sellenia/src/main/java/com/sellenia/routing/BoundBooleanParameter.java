/*
 * Exposes the owner's identifyCustomersWithZone flag as a named boolean factory parameter, so
 * every read and write goes straight to that field of the RouteManagerSetup.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

/** Affine reference. */
class BoundBooleanParameter extends FactoryParameterBooleanImp
{
    /** Owner. */
    final RouteManagerSetup owner;

    /** Construct. */
    BoundBooleanParameter(RouteManagerSetup owner, String ktag)
    {
        super(ktag);
        this.owner = owner;
    }

    /** Write through. */
    public void setValue(boolean arg0)
    {
        // The change lands on the shared setup object, so any other code that holds the same owner
        // sees it at once.
        this.owner.identifyCustomersWithZone = arg0;
    }

    /** Query wrapped field.  */
    public boolean getValue()
    {
        return this.owner.identifyCustomersWithZone;
    }
}
