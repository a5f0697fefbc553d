package com.sellenia.visualization;

import java.util.List;

/**
 * Callers must treat a null result from getVectors as meaning that no positioned data is available
 * yet.
 */
public interface PositioningErrorVectorVisualization {

	/**
	 * Construct and returns the error vector visualisation from test data at a given time.
	 * @param sleepTimeMillis the sleep time between iterative approximations to the visualisation.
	 * @return the error vector visualisation, or null if no positioned data is available at the
	 * 	moment.
	 */
	public abstract List getVectors(long sleepTimeMillis);

}
