/*
 * Abstract hypothesis module that binds a DistanceRangeListener to itself in its constructor.
 * getRangeListener returns that same listener for the life of the object.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.StatisticsCalculator;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

public abstract class AbstractDistanceRangeVisualization extends AbstractHypothesisModule {

    private AbstractActiveQuantitiesListener activeQuantitiesListener = new ActiveQuantitiesRelay( this );
    private NullRangeListener rangeListener;
    
    @Override
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }
    
    // Constructor
    public AbstractDistanceRangeVisualization( String name, StatisticsCalculator calculator, ConfigurableBase settings) {
        super( name, calculator, settings);
        // The listener is assigned only after the superclass constructor returns, so any call to
        // getRangeListener made during super(...) sees null.
        rangeListener = new DistanceRangeListener(this);
    }

}
