/*
 * Resettable mapping from one double to another, applied through apply.
 */
package com.sellenia.routing;

public interface DoubleFunction2 {

    public void reset();
    public double apply(double value);
}
