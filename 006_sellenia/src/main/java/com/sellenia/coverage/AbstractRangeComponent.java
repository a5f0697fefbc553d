package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

/**
 * Abstract base class for {@link Visualization visualizations} which use
 * {@link GeneralRangeListener range listeners} to update their content.
 */
public abstract class AbstractRangeComponent extends BaseVisualization {

    /**
     * Always the same CountRangeAdapter bound to this instance. It is set by a field initializer,
     * which runs after the superclass constructor, so this returns null if called during
     * super(...).
     */
    @Override
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }


    /**
     * Constant range listener.
     */
    private NullRangeListener rangeListener = new CountRangeAdapter(this);

 
    /**
     * Constructor for subclass use.
     * 
     * @param pName name of subclass
     * @param pConfig configuration instance used to change settings
     */
    public AbstractRangeComponent(String pName, ConfigurableBase pConfig) {
        super(pName, pConfig, true);
    }

}
