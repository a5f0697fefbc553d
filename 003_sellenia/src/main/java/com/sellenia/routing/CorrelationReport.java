package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

/**
Correlation report which exposes the factory setup it was created with.
*/
public class CorrelationReport extends CorrelationReportBase implements ParametrizableObject {

    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("com.sellenia.derivative.report.correlation");

    private AssociationRulesSetup factorySetup;

    /**
     * getFactorySetup returns this same reference, not a copy.
     */
    public CorrelationReport(AssociationRulesSetup factorySetup) {
        this.factorySetup = factorySetup;
    }

    /**
    Returns the factory setup of this report.
    */
    @Override
    public ObjectFactorySetup getFactorySetup() {
        return factorySetup;
    }
}
