/*
 * Wraps another DoubleFunction and returns the complement of its value rescaled above a floor;
 * with the default floor of 0 this is simply 1 minus the inner value.
 */
package com.sellenia.routing;

public class FloorShiftedFunction implements DoubleFunction {

	private DoubleFunction inner;
	private double floor= 0d;

	public FloorShiftedFunction(DoubleFunction function) {
		this(function, 0d);
	}

	public FloorShiftedFunction(DoubleFunction function, double newFloor) {
		this.inner= function;
		this.floor= newFloor;
	}
	
	// Inverts the inner function and maps the result into [floor, 1].
	@Override
	public double evaluate(double input) {
		// Example: floor 0.2 and inner value 0.5 give 0.2 + 0.8 * 0.5 = 0.6.
		return this.floor + (1 - this.floor) * (1 - this.inner.evaluate(input) );
	}

}
