/*
 * Wraps a decibel value with ordering by Double.compare, value-based equality and hashing, and a
 * one-decimal text form. Power.minus uses it to lower a dBm level.
 */
package com.sellenia.survey.physics;

import java.text.DecimalFormat;

public class Decibel implements Comparable<Decibel> {

	public static final String DECIBEL_SYMBOL = "dB";
    private static final String DECIBEL_PATTERN = "0.0 dB";
    
    private final double value;
	
	public Decibel(double value) {
		this.value = value;
	}

	public double toDecibelValue() {
		return value;
	}

    public int compareTo(Decibel other) {
        return Double.compare(this.value, other.value);
    }
    
    @Override
   public int hashCode() {
        return (new Double(this.value)).hashCode();
    }

    @Override
	public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (! obj.getClass().equals(this.getClass())) {
            return false;
        }
        Decibel that = (Decibel) obj;
        return that.value == this.value;
    }

    @Override
    public String toString() {
        // Formats with one decimal place and a " dB" suffix, so 3.14 gives "3.1 dB".
        return new DecimalFormat(DECIBEL_PATTERN).format(value);
    }
}
