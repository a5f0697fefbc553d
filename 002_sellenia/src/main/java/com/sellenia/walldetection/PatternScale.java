/*
 * Gives a pattern a single scale factor; AffinePatternScale implements it.
 */
package com.sellenia.walldetection;

public interface PatternScale {

	public double getScale();

}
