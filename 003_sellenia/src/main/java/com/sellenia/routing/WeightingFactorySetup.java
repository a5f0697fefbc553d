/*
 * A parameter setup for weighting. getParameters exposes two numeric and two boolean parameters
 * through adapter objects bound to this instance. configure ignores its configuration, so the
 * public fields keep their initial values unless set directly. Both weight functions start as
 * null.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class WeightingFactorySetup extends AbstractObjectFactorySetup
implements ObjectFactorySetup, Configurable {

    public boolean naWeightEnabled = false;
    public boolean lineDistanceWeightEnabled = true;
    public double halfPointDistance = 0.6;
    public double halfPointDifference = 0.001;

    double lowerDistanceBound = 5;
    double upperDistanceBound = 15;

    DoubleFunction2 naWeightFunction = null;

    DoubleFunction2 lineDistanceWeightFunction= null;

    @Override
    public List getParameters() {
        // Builds a fresh list on each call, so changing it does not affect later calls. Both
        // numeric adapters get the trailing arguments 1 and 30; the boolean adapters take only
        // this instance and a name.
        List list = new ArrayList();
        list.add( new CachedDoubleParameterAdapter(this, "halfPointDistanceMeters", 1,30));
        list.add( new CachedDoubleParameterAdapterB(this, "halfPointDifference_dB", 1,30));

        list.add( new BooleanFieldParameterA(this, "useNAWeight"));
        list.add( new BooleanFieldParameterB(this, "useLineDistanceWeight"));

        return list;
    }

    /**
     * Reads nothing, so configuration has no effect on any field.
     */
    public void configure( Configuration configuration )
    throws ConfigurationException {
    }


}
