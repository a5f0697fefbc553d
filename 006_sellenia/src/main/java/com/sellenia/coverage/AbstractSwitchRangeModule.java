/*
 * Base for switch-aware visualizations whose range updates arrive through a DataRateRangeListener
 * bound to the module; getRangeListener hands out that one listener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;

public abstract class AbstractSwitchRangeModule extends BaseVisualization implements SwitchListener {

    private NullRangeListener rangeListener = new DataRateRangeListener(this);


    public AbstractSwitchRangeModule(String moduleName, ConfigurableBase settings) {
        super(moduleName, settings, false);
    }

    
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    
}
