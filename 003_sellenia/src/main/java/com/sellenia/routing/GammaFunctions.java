/*
 * Computes ln Γ(x) with a six-term Lanczos series, and gamma derives Γ(x) by exponentiating that
 * result.
 */
package com.sellenia.routing;

public class GammaFunctions {
	static double LANCZOS_COEFFICIENTS[] =
	{ 76.18009172947146, -86.50532032941678, 24.01409824083091,
	  -1.231739572450155, 0.001208650973866179, -0.000005395239384953 };

	public static double logGamma(double x) {
		double y, tmp;
		double termA, termB;
		int j;

		y = x;
		tmp = x + 5.5;
		termA = tmp - (x + 0.5) * Math.log(tmp);
		termB = 1.000000000190015;
		for (j = 0; j <= 5; j++) {
			// The pre-increment divides coefficient j by x + j + 1, so x = 2 gives denominators 3
			// through 8.
			termB += LANCZOS_COEFFICIENTS[j] / ++y;
		}
		return -termA + Math.log(2.5066282746310007 * termB / x);
	}

	public static double gamma(double x) {
		return Math.exp(logGamma(x));
	}

}
