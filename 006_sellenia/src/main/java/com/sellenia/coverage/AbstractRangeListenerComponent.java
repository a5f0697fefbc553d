package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

/**
 * Abstract base class for {@link Visualization visualizations} which use
 * {@link GeneralRangeListener range listeners} to update their content.
 * 
 */
abstract public class AbstractRangeListenerComponent extends BaseVisualization {
    /**
     * Bound to this instance. It is set by a field initializer after the superclass constructor
     * runs, so getRangeListener returns null if called during super(...).
     */
    private NullRangeListener rangeListener = new MeasuredInterferenceRangeListener(this);

    @Override
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    public AbstractRangeListenerComponent(String name, ConfigurableBase target) {
        super(name, target, false);
    }

}
