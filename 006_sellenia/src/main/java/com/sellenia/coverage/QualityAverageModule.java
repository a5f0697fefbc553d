/*
 * Reports the average quality level of position hypotheses, each scaled by 1/100. The averaging is
 * done by the inherited StatisticsRangeVisualization with an Average, and this class only supplies
 * the value for each hypothesis.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.Average;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Map;

/**
 * Averages the quality levels of position hypotheses
 */
public class QualityAverageModule extends StatisticsRangeVisualization {

    PassThroughPropagatedConfig hypothesisSource;
    
    public QualityAverageModule(PassThroughPropagatedConfig hypothesisSource) {
        super("QualityAverage", new Average(), hypothesisSource);
        this.hypothesisSource = hypothesisSource;
    }
	
	/**
	 * Returns the quality level of the hypothesis divided by 100.
	 */
	@Override
	protected double calculateHypothesisValue(Slot slot, PositionHypothesis positionHypothesis) {
        // Example: a quality level of 85 yields 0.85.
        return positionHypothesis.getQualityLevel()/100.0;
	}

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules);
    }


}
