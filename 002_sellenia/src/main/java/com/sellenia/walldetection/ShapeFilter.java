package com.sellenia.walldetection;

/**
 * A predicate over a candidate cycle: false drops it.
 */
public interface ShapeFilter {

	/**
	 * @return true if shape is accepted, false otherwise.
	 */
	boolean accepts(GraphCycle shape);
}
