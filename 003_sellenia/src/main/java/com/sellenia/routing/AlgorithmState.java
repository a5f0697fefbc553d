/*
 * Methodless marker type; route providers return it from getTarget and cast it back when combining
 * routes.
 */
package com.sellenia.routing;

public interface AlgorithmState {

    // NOP.
}
