/*
 * Lets an object expose a double weight for reading and writing.
 */
package com.sellenia.routing;

public interface Weighted {
	public void setWeight( double weight );
	public double getWeight();
}
