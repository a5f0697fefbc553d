package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;

/**
 * AbstractRangeVisualization is an abstract coverage module which provides
 * an {@link InterferenceRangeListener} as its range listener.
 */
public abstract class AbstractRangeVisualization extends BaseVisualization {

    /**
     * A single listener is built for each instance and bound to this module. Subclasses get it
     * through getRangeListener.
     */
    private NullRangeListener rangeListener = new InterferenceRangeListener(this);
    
    /**
     * 
     * Constructor for choice names.
     * 
     * @param choiceName ChoiceName which defines the instantiation of the class.
     * 
     * @param baseParameters BaseParameters which include prerequisite visual configurations.
     */
    public AbstractRangeVisualization(String choiceName, ConfigurableBase baseParameters) {
        super(choiceName, baseParameters, false);
    }

    /** Access to range listener interface.
     */
    @Override
    public GeneralRangeListener getRangeListener() {
        // This returns the same listener instance for the whole life of the module.
        return rangeListener;
    }

}
