/*
 * Callback deciding whether a value at a given index is accepted.
 */
package com.sellenia.routing;

public interface ValueAcceptor
{
    public boolean accepts(int index, double value);
}
