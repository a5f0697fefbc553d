/*
 * An empty interface that adds no methods and only tags implementing types.
 */
package com.sellenia.routing;

public interface MarkerInterface {
}
