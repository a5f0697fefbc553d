/*
 * Immutable percentage stored as a fraction, so 25% is held as 0.25. Factories convert from
 * percent numbers or parse text, and the getters scale back by 100. Ordering and equality use the
 * raw double, and NaN values count as equal to each other.
 */
package com.sellenia.fraction;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class Percentage implements Comparable<Percentage> {
	
	private static final DecimalFormat PERCENTAGE_FORMAT = new DecimalFormat("0%");
	private static final DecimalFormat PERCENTAGE_FORMAT_WITH_SPACE = new DecimalFormat("0 %");
	
	private final double value;
	
	/**
	 * Divides by 100, so 25 becomes 0.25. A NaN input returns the shared UndefinedPercentage
	 * instead of a new object.
	 */
	public static Percentage fromPercents(double value) {
		if (Double.isNaN(value)) {
			return UndefinedPercentage.INSTANCE;
		} else {
			return new Percentage(value / 100.0d);
		}
	}

	/**
	 * Tries the "0%" pattern, then the default locale's percent format, then "0 %". Only a
	 * ParseException from the last attempt escapes.
	 */
	public static Percentage parse(String string) throws ParseException {
		DecimalFormat format = PERCENTAGE_FORMAT;
		try {
			return new Percentage(format.parse(string).doubleValue());
		} catch (ParseException first) {
			try {
				return new Percentage(NumberFormat.getPercentInstance().parse(string).doubleValue());
			} catch (ParseException second) {
				return new Percentage(PERCENTAGE_FORMAT_WITH_SPACE.parse(string).doubleValue());				
			}
		}
	}
	
	public Percentage(double value) {
		this.value = value;
	}
	
	public double toPercentageDouble() {
		return value * 100d;
	}
	
	/**
	 * Rounds half up, so 0.125 gives 13, while the "0%" pattern used by toString rounds half even
	 * and prints "12%".
	 */
	public int toPercentageInteger() {
		return (int)Math.round(toPercentageDouble());
	}
	
	public double getValue() {
		return value;
	}
	
	public boolean smallerThan(Percentage percentage) {
		return compareTo(percentage) < 0;
	}
	
	public int compareTo(Percentage o) {
		return Double.compare(value, o.value);
	}
	
	public String toSerializableString() {
		return PERCENTAGE_FORMAT.format(value);
	}
	
	@Override
	public int hashCode() {
		return new Double(value).hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The classes must match exactly, so a plain Percentage holding NaN never equals
		// UndefinedPercentage.INSTANCE.
		if (!obj.getClass().equals(getClass())) {
			return false;
		}
		Percentage that = (Percentage)obj;
		return (that.value == this.value) || (Double.isNaN(that.value) && Double.isNaN(this.value));
	}
	
	@Override
	public String toString() {
		return PERCENTAGE_FORMAT.format(value);
	}

}
