package com.sellenia.walldetection;

/**
 * just like ShapeFilter, but filters out shapes that are not proper rooms.
 */
public interface RoomFilter {
	/**
	 * @return true if shape is accepted as room, false otherwise.
	 */
	boolean accepts(GraphCycle shape);
}
