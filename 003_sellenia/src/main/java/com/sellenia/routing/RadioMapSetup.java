/*
 * Exposes two factory parameters, useCustomers and numZoneColors, each built from this setup and
 * the field's name.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory setup exposing the useCustomers and numZoneColors parameters.
 */
public class RadioMapSetup extends AbstractObjectFactorySetup {

    int numZoneColors = 6;

    boolean useCustomers = true;

    @Override
    public List getParameters() {
        ArrayList list = new ArrayList(1);
        list.add(new ProbabilityBooleanParameter(this, "useCustomers"));
        // numZoneColors is limited to the range 0 to Integer.MAX_VALUE, so negative values fall
        // outside it.
        list.add(new ScaleIntegerParameter(this, "numZoneColors", 0, Integer.MAX_VALUE));
        return list;
    }

}
