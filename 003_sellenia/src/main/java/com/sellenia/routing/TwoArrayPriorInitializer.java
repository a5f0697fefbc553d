package com.sellenia.routing;

/**
 * Results are written in place into valuesToFill; nothing is returned.
 */
public interface TwoArrayPriorInitializer
{
	/**
	 * 
	 * @param valuesToFill The values to fill.
	 * @param valuesToBlend The previous values at the topology.
	 * @param history The sample history.
	 * @param observer The search state.
	 */
	public void evaluate(
		double valuesToFill[],
		double valuesToBlend[],
		SampleHistory history,
		BeliefSearchState observer);
}
