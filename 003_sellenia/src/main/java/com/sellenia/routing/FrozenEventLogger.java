/*
 * A TransitionFunction that, on every call, prints target, time and convergence to standard error,
 * records the quantity's third value with target and time on the DveRouteManager, and returns
 * true.
 */
package com.sellenia.routing;

class FrozenEventLogger implements TransitionFunction {

	final DveRouteManager sink;

	FrozenEventLogger(DveRouteManager tracker) {
		this.sink = tracker;
	}
	
	@Override
	public boolean transition(long target, long time, AccumulatingValue quantity,
			int step, long elapsed, double convergence) {
		
		System.err.println("### FROZEN: target=" + target +" time="+time+" convergence="+convergence+" ###");
		IntValueHolder edge = (IntValueHolder)quantity;
		sink.addObservation(edge.getValue3(), target, time);
		return true;
	}
}
