package com.sellenia.walldetection;

/**
 * Same contract as ShapeFilter and RoomFilter: true keeps the cycle.
 */
public interface WallElementFilter {


	/**
	 * 
	 * @param cycle
	 * @return true if cycle is accepted, false otherwise
	 */
	boolean accepts(GraphCycle cycle);

}
