/*
 * Declares no members; implementing it only tags a type.
 */
package com.sellenia.routing;

public interface ReadOnlyMarker
{

}
