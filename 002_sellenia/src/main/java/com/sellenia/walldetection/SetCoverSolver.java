/*
 * Subtype of SetCoverAlgorithm that adds no methods of its own.
 */
package com.sellenia.walldetection;

public interface  SetCoverSolver<Item,SetReference> extends SetCoverAlgorithm<Item,SetReference> {

}
