/*
 * Contract for finding a PositionFilter by name, combining five values into a score, and
 * resetting.
 */
package com.sellenia.routing;

public interface ModelRepository {
	
	public PositionFilter  getModel( String name );
	
	public double computeScore( double w1, double w2, double w3, double w4, double w5 );

    public void reset();


}
