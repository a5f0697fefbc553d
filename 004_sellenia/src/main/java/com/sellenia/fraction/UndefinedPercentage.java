/*
 * Singleton Percentage holding NaN that fromPercents returns for NaN input and that prints as N/A.
 */
package com.sellenia.fraction;

public class UndefinedPercentage extends Percentage {
	
	public static final UndefinedPercentage INSTANCE = new UndefinedPercentage();
	
	private UndefinedPercentage() {
		super(Double.NaN);
	}
	
	@Override
	public String toString() {
		return "N/A";
	}

}
