package com.sellenia.routing;

/**
 * A function of a real value cached in a table at the whole numbers between getMinIndex() and
 * getMaxIndex(). apply() rounds its argument to the nearest whole number, clamped to that range,
 * and returns the cached value; NaN gives NaN. reset() (re)computes the table.
 */
public abstract class RoundedTable implements DoubleFunction2 {

    private double[] table = new double[0];

    private int minIndex;

    /** The value of the function at the whole number k. */
    protected abstract double computeValue(int k);

    /** Smallest whole number in the table. */
    protected abstract int getMinIndex();

    /** Largest whole number in the table. */
    protected abstract int getMaxIndex();

    public void reset() {
        minIndex = getMinIndex();
        int maxIndex = getMaxIndex();
        int size = Math.max(0, maxIndex - minIndex + 1);
        table = new double[size];
        for (int i = 0; i < size; i++) {
            table[i] = computeValue(minIndex + i);
        }
    }

    public double apply(double value) {
        if (Double.isNaN(value) || table.length == 0) {
            return Double.NaN;
        }
        long k = Math.round(value) - minIndex;
        if (k < 0) {
            k = 0;
        } else if (k >= table.length) {
            k = table.length - 1;
        }
        return table[(int) k];
    }
}
