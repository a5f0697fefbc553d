/*
 * Returns values from a RandomTable's precomputed arrays. Uniforms, Gaussians and integers each
 * have their own wrapping cursor, so each sequence repeats after source.size draws.
 */
package com.sellenia.routing;

import java.util.Random;

/**
 * Cycles through the precomputed values of a random table.
 */
public class RandomSampler {
	private RandomTable source;
	private int intIndex = 0;
	private int doubleIndex = 0;
	private int gaussIndex = 0;

	public RandomSampler() {
		this(new Random());
	}

	public RandomSampler(Random bis) {
		this.source = new RandomTable(bis);
	}

	public RandomSampler(RandomTable table) {
		this.source = table;
	}

	public double nextDouble() {
		// The cursor is incremented before the read, so index 0 is first read only after a wrap;
		// with size 4 the order is 1, 2, 3, 0.
		if (++doubleIndex >= source.size) {
			doubleIndex = 0;
		}
		return source.uniforms[doubleIndex];
	}

	public double nextGaussian() {
		if (++gaussIndex >= source.size) {
			gaussIndex = 0;
		}
		return source.gaussians[gaussIndex];
	}

	public int nextInt() {
		if (++intIndex >= source.size) {
			intIndex = 0;
		}
		return source.integers[intIndex];
	}

	public int nextIntBelow(int maxValue) {
		// The result has the sign of nextInt; maxValue 0 throws ArithmeticException.
		return nextInt() % maxValue;
	}

	public void reseed(int seed) {
		// All three cursors move to the same position, and the next draw of each kind reads the
		// entry after it.
		doubleIndex = seed % source.size;
		intIndex = seed % source.size;
		gaussIndex = seed % source.size;
	}
}
