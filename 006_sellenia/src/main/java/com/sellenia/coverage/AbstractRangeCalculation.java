package com.sellenia.coverage;

import com.sellenia.math.series.StatisticsCalculator;
import com.sellenia.visualization.GeneralRangeListener;

/** Abstract class that introduces an array of ranges listener to the
 * abstract coverage quantity calculation algorithms. */
public abstract class AbstractRangeCalculation extends AbstractHypothesisModule {

	
    /**
     * Each instance has its own forwarder bound to it, and getRangeListener returns it.
     */
    private NullRangeListener rangeListener = new RangeArrayForwarder(this);


	@Override
	public GeneralRangeListener getRangeListener() {
		return rangeListener; 
	}
	
	public AbstractRangeCalculation(String moduleName, StatisticsCalculator calculator,
			ConfigurableBase settings) {
		super(moduleName, calculator, settings);
	}
}
