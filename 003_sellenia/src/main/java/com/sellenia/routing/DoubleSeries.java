/*
 * Contract for a series of doubles that is fed survey samples and read by layer index.
 */
package com.sellenia.routing;

public interface DoubleSeries {
	public void addSample(SurveyContext context);

	public double get(int layerIndex);
}
