/*
 * Represents a frequency stored in hertz. It has factories for prefixed units, a megahertz text
 * parser, and conversions to a period and to gigahertz.
 */
package com.sellenia.survey.physics;

import com.domainlanguage.time.Duration;

import java.text.DecimalFormat;
import java.text.ParseException;

public class Frequency extends Quantity<Frequency> {

    private static final DecimalFormat MEGAHERTZ_FORMAT = new DecimalFormat("0.0 MHz");

	public static final String HERTZ_SYMBOL = "Hz";
    
    public static Frequency parse(String s) throws ParseException {
        // The number read through the "0.0 MHz" pattern counts as megahertz, so "2400.0 MHz" gives
        // 2.4e9 Hz.
        return Frequency.megaHertz(MEGAHERTZ_FORMAT.parse(s).doubleValue());
    }
    
    public static Frequency fromSecondsPerTick(double secondPerTick) {
        return Frequency.hertz(1.0 / secondPerTick);
    }
    
	public static Frequency hertz(double value) {
		return new Frequency(value);
	}

	public static Frequency kiloHertz(double value) {
		return new Frequency(Prefix.KILO.multiply(value));
	}

	public static Frequency megaHertz(double value) {
		return new Frequency(Prefix.MEGA.multiply(value));
	}
	
	public static Frequency gigaHertz(double value) {
		return new Frequency(Prefix.GIGA.multiply(value));
	}

	public Frequency(double hertz) {
		super(hertz, HERTZ_SYMBOL);
	}

	@Override
	public Frequency newOfSameType(double value) {
		return new Frequency(value);
	}
	
	public long longValue() {
		// Truncates toward zero, dropping any fractional hertz.
		return (long) getValue();
	}

    public Duration cycleDuration() {
	    // Gives the period in milliseconds, rounded to whole ones. For example, 4 Hz gives 250 ms,
	    // while frequencies above 2000 Hz round to 0 ms.
	    double v = (1.0 / getValue()) * 1000.0;
		return Duration.milliseconds(Math.round(v));
	}

	public double toGigaHertzDouble() {
		return Prefix.GIGA.divide(getValue());
	}
}
