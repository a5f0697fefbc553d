/*
 * Holds a possibly jagged matrix of doubles and copies each row on construction. Reads outside any
 * row's bounds return NaN instead of throwing.
 */
package com.sellenia.routing;

import java.util.Arrays;

public class DoubleMatrix {
    /**
     * An empty input keeps zero rows, so every read returns NaN.
     */
    private double[][] values = new double[0][];

    public DoubleMatrix(double[][] values) {
        if (values.length != 0) {
            this.values = new double[values.length][];
            for (int i = 0; i < values.length; i++) {
                this.values[i] = Arrays.copyOf(values[i], values[i].length);
            }
        }
    }

    public double getValue(int x, int y) {
        if ((x >= 0) && (x < this.values.length) && (y >= 0) && (y < this.values[x].length)) {
            return this.values[x][y];
        }
        else {
            return Double.NaN;
        }
    }

}
