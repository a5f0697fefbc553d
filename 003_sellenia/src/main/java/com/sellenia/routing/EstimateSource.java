/*
 * Adds no members; the RouteQualitySource contract applies unchanged.
 */
package com.sellenia.routing;

public interface EstimateSource extends RouteQualitySource
{
}
