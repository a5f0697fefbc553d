/*
 * Concrete AbstractPropagationModel with no additions; initializeDefault uses it as the evaluator.
 */
package com.sellenia.routing;

public class DefaultEstimationContext extends AbstractPropagationModel {
	
}
