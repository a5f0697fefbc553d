package com.sellenia.routing;

/**
 * Defines single variable real function.
 */
public interface DoubleFunction {
    /**
     * Evaluates the function using given input.
     * @param x the argument
     * @return the value (function doesnt need to be bijective)
     */
    public double evaluate(double x);
}
