/*
 * Contract for scoring a path node against a following belief search state.
 */
package com.sellenia.routing;

public interface ScoreFunction {
	
	public double score( PathNode node, BeliefSearchState next );

}
