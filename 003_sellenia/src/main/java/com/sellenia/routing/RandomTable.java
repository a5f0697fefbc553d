package com.sellenia.routing;

import java.util.Random;

/**
 * Precomputed streams of random numbers: uniform doubles in [0, 1), standard Gaussians and
 * non-negative integers, all of the same length. Samplers cycle through them, so a table gives
 * repeatable sequences for a given seed.
 */
public class RandomTable {

    /** Default number of entries in each stream. */
    public static final int DEFAULT_SIZE = 65536;

    public final int size;
    public final double[] uniforms;
    public final double[] gaussians;
    public final int[] integers;

    public RandomTable(Random random) {
        this(random, DEFAULT_SIZE);
    }

    public RandomTable(Random random, int size) {
        this.size = size;
        this.uniforms = new double[size];
        this.gaussians = new double[size];
        this.integers = new int[size];
        for (int i = 0; i < size; i++) {
            uniforms[i] = random.nextDouble();
            gaussians[i] = random.nextGaussian();
            integers[i] = random.nextInt(Integer.MAX_VALUE);
        }
    }
}
