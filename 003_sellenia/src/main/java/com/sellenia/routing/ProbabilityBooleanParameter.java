package com.sellenia.routing;

import com.sellenia.factory.setup.FactoryParameterBooleanImp;

/**
 * Boolean factory parameter bound to the customer flag of a {@link RadioMapSetup}.
 */
class ProbabilityBooleanParameter extends FactoryParameterBooleanImp {
	final RadioMapSetup owner;
    ProbabilityBooleanParameter(RadioMapSetup owner, String key) { super(key); this.owner = owner; }
    /**
     * Reads and writes the owner's useCustomers field directly, so changes act on that shared
     * setup.
     */
    public boolean getValue() { return owner.useCustomers; }
    public void setValue(boolean value) { owner.useCustomers = value; }
}
