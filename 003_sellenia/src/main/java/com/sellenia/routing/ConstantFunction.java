/*
 * A DoubleFunction whose evaluate ignores its argument and always returns the value given to the
 * constructor.
 */
package com.sellenia.routing;

public class ConstantFunction implements DoubleFunction {
	private double constantValue;

	public ConstantFunction(double constantValue)
	{
		this.constantValue = constantValue;
	}

	@Override
	public double evaluate(double x) {
		return constantValue;
	}

}
