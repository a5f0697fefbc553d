package com.sellenia.routing;

/**
 * Turns one route input into a single numeric score.
 */
public interface ScoreFunction {

   public double evaluate(RouteInput fixup);
   
	
}
