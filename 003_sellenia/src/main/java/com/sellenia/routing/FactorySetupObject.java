package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

/**
 * A report object whose factory setup is the SpreadSummarySetup given at construction, returned as
 * the same instance on every call.
 */
public class FactorySetupObject extends AbstractTextReport 
implements ParametrizableObject {

    private SpreadSummarySetup setup;

    public FactorySetupObject( SpreadSummarySetup setup ){
        this.setup = setup;
    }
    @Override
    public ObjectFactorySetup getFactorySetup(){
        return setup;
    }

}
