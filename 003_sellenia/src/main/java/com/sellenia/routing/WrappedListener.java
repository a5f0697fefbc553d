/*
 * Pairs a ComponentOutput delegate with the RouteInterpolator that owns it, and declares no
 * methods of its own.
 */
package com.sellenia.routing;

class WrappedListener implements ComponentOutput {
	ComponentOutput delegate;

	final RouteInterpolator owner;

	WrappedListener(RouteInterpolator owner,ComponentOutput delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

}
