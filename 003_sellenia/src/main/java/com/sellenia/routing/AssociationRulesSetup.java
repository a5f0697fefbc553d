/*
 * Holds association-rule tuning values, defaulting to 0.5 confidence, 0.075 support, zone grouping
 * off and pruning on, and describes three editable parameters.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class AssociationRulesSetup extends AbstractObjectFactorySetup {

    boolean zoneGroupingEnabled = false;

    double defaultConfidence = 0.5;

    double defaultSupport = 0.075;

    private boolean pruneRules = true;

    /**
     * Builds a new list on each call: two double parameters bounded to 0.0 to 1.0 and one boolean
     * parameter, each bound to this setup.
     */
    @Override
    public List getParameters() {
        ArrayList list = new ArrayList(1);
        list.add(new ModelDoubleParameterA(this, "minimumConfidence", 0.0, 1.0));
        list.add(new ModelDoubleParameterB(this, "minimumSupport", 0.0, 1.0));
        list.add(new ModelBooleanParameter(this, "useZoneGrouping"));
        return list;
    }
}
