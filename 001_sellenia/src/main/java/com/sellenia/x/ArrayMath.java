/*
 * Adds up every element of an array; an empty array yields zero.
 */
package com.sellenia.x;

public class ArrayMath {

    public static double sum(double[] array) {
        double sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }
}
