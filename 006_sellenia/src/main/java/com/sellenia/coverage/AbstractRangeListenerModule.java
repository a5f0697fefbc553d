/*
 * Base for visualizations whose range updates arrive through a DbmRangeListener bound to the
 * module; getRangeListener hands out that single instance.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

public abstract class AbstractRangeListenerModule extends BaseVisualization {

    private NullRangeListener rangeListener = new DbmRangeListener(this);


    public AbstractRangeListenerModule(String moduleName, ConfigurableBase settings) {
        super(moduleName, settings, false);
    }

    
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    
}
