/*
 * Base for visualizations that listen for decibel-scale ranges.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

public abstract class RangedComponent extends BaseVisualization {

    /**
     * Created when the instance is initialised, before the subclass constructor body runs;
     * subclasses get it through getRangeListener.
     */
    private NullRangeListener rangeListener = new DecibelRangeListener(this);

    public RangedComponent(String type, ConfigurableBase settings) {
        super(type, settings, false);
    }
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }
}
