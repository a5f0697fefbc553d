/*
 * Reports a quality value through getQuality and whether it holds through isValid.
 */
package com.sellenia.routing;

public interface RouteQualitySource {
	public boolean isValid();
	public double getQuality();
}
