/*
 * Callback that receives one RouteSample per onHypothesis call.
 */
package com.sellenia.routing;

public interface HypothesisListener {
	public void onHypothesis(RouteSample sample);
}
