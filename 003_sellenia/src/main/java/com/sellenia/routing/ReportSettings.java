/*
 * Report settings exposed as two bounded parameters: the significance limit from 0 to 1, default
 * 0.10, and the zone color count from 1 to 20, default 6.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class ReportSettings extends AbstractObjectFactorySetup {

    double significanceLimit = 0.10;
    
    /** 
     * How many colors to use for zone visualizations.
     */
    int numZoneColors = 6;
    
    @Override
    public List getParameters() {
        ArrayList list = new ArrayList(1);
        list.add(new OwnedDoubleParameter(this, "significanceLimit", 0, 1));
        list.add(new OwnedIntegerParameter(this, "numZoneColors", 1, 20));
        return list;
    }
}
