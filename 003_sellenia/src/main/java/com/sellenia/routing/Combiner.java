package com.sellenia.routing;

public class Combiner {
	/**
	 * Example: combine(2, 3) = 1 * 2 / 24 = 1/12.
	 */
	public static double combine( double a, double b) {
		// Beta function: gamma(a) * gamma(b) / gamma(a + b)
		return GammaFunctions.gamma( a) * GammaFunctions.gamma( b) / GammaFunctions.gamma( a + b);
	}
}
