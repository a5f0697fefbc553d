/*
 * Contract for scoring an IndexedItems value as a single double.
 */
package com.sellenia.routing;

public interface EvidenceFunction {

   public double evaluate(IndexedItems fixup);
   
	
}
