/*
 * Callback that updates a numeric state array from a sample history and a belief search state.
 */
package com.sellenia.routing;

public interface MeasurementUpdater
{
	
	void update(double[] state, SampleHistory sampleHistory, BeliefSearchState monitor);
	
}
