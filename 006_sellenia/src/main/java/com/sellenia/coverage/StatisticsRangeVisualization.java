/*
 * Abstract base for statistics visualizations built on AbstractHypothesisModule. Its range
 * listener is a PercentageRangeAdapter created with this instance and handed out by
 * getRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.StatisticsCalculator;
import com.sellenia.visualization.GeneralRangeListener;

/**
 * Abstract base class for the various statistics visualizations.
 */
public abstract class StatisticsRangeVisualization extends
        AbstractHypothesisModule {
    
    private NullRangeListener rangeListener = new PercentageRangeAdapter(this);
    
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    public StatisticsRangeVisualization(final String name,
            final StatisticsCalculator statisticsCalculator,
            final ConfigurableBase config) {
        super(name, statisticsCalculator, config);
    }

}
