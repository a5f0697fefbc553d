/*
 * Maps an input to one minus base raised to input over scale; for example, base 0.5 and scale 10
 * give 0.5 at input 10.
 */
package com.sellenia.routing;

/**
 * Computes <tt>1 - base^(value / scale)</tt>; <tt>f(0) = 0</tt>.
 */
public class ExponentialDecay implements DoubleFunction {

	private double base;

	private double scale;

	public ExponentialDecay(double base, double scale) {
		this.base = base;
		this.scale = scale;

	}

	@Override
	public double evaluate(double value) {
		return 1 - Math.pow(base, value / scale);
	}

}
