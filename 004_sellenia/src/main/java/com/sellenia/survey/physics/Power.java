/*
 * Represents a power level that carries both watts, as the quantity value, and the matching dBm
 * level, with each computed from the other on construction. Whole dBm values from -200 to 0 are
 * built once in a static cache, so dBm returns the shared instance for them. Parsing picks dBm or
 * watts by suffix, and the default text form is dBm with one decimal.
 */
package com.sellenia.survey.physics;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class Power extends Quantity<Power> {
    
    public final static String WATT_SYMBOL = "W";
    public static final String DBM_SYMBOL = "dBm";

	private static final NumberFormat WATTS_FORMAT = wattFormat();
    private static final NumberFormat DBM_FORMAT = dbmFormat();
    private static final Power[] CACHED_DBM_POWERS;
    
    private final double dBmValue;
    
    static {
        int minDbm = -200;
        int maxDbm = 0;
        // Holds 201 entries: index 0 is -200 dBm and index 200 is 0 dBm.
        CACHED_DBM_POWERS = new Power[maxDbm - minDbm + 1];
        for (int i = 0; i < CACHED_DBM_POWERS.length; i++ ) {
            CACHED_DBM_POWERS[i] = new Power(dBmToWatts(minDbm + i), minDbm + i);
        }
    }
    
    public static Power parse(String s) throws ParseException {
        if (s.endsWith(DBM_SYMBOL)) {
            return Power.dBm(DBM_FORMAT.parse(s).doubleValue());
        } else if (s.endsWith(WATT_SYMBOL)) {
            return Power.watts(WATTS_FORMAT.parse(s).doubleValue());
        } else {
            throw new ParseException(s, 0);
        }
    }

    public static Power dBm(double value) {
        // Only whole values can hit the cache. For example, -30 maps to index 170, while -30.5 or
        // +10 build a new Power.
        if (value == Math.floor(value)) {
            int index = indexForCachedDbm((int) value);
            if (0 <= index && index < CACHED_DBM_POWERS.length) {
                return CACHED_DBM_POWERS[index];
            }
        }
        return new Power(dBmToWatts(value), value);
	}

    private static int indexForCachedDbm(int dbmValue) {
        return (int) (dbmValue - CACHED_DBM_POWERS[0].dBmValue());
    }

    public static double dBmToWatts(double value) {
        // Power in watts is 10^(dBm/10) milliwatts, so 0 dBm is 0.001 W and -30 dBm is 1e-6 W.
        return Prefix.MILLI.multiply(Math.pow(10.0, value / 10.0));
    }

    public static double wattsToDBm(double watts) {
        // The inverse of dBmToWatts, so 1 W gives 30 dBm.
        return 10.0 * Math.log10(Prefix.MILLI.divide(watts));
    }

	public static Power watts(double value) {
		return new Power(value);
	}

    public static Power milliWatts(double value) {
        return new Power(Prefix.MILLI.multiply(value));
    }

    public Power(double watts) {
        this(watts, wattsToDBm(watts));
    }

    private Power(double watts, double dBmValue) {
        super(watts, WATT_SYMBOL);
        this.dBmValue = dBmValue;
    }
	
	@Override
	public Power newOfSameType(double value) {
		return new Power(value);
	}
    
    public double toMilliWatts() {
        return Prefix.MILLI.divide(getValue());
    }
    
    public double dBmValue() {
        return this.dBmValue;
    }

    public double toRatio(double minPower, double maxPower) {
        // Places the dBm level on the given dBm range and clamps the result to 0..1. For example,
        // -60 dBm between -100 and 0 gives 0.4.
        double ratio = (dBmValue() - minPower) / (maxPower - minPower);
        if (ratio < 0.0) {
            return 0.0;
        } else if (ratio > 1.0) {
            return 1.0;
        }
        return ratio;
    }

    public Power minus(Decibel db) {
        return Power.dBm(dBmValue() - db.toDecibelValue());
    }

    public String toDbmString() {
        // Math.round rounds halves upward, so -42.5 dBm shows as "-42".
        return Long.toString(Math.round(dBmValue()));
    }
    
    public String toMilliWattString() {
        return String.format("%1.0f mW", toMilliWatts());
    }

    public String toDbmFormat() {
        return dbmFormat().format(this.dBmValue());
    }

    private static NumberFormat wattFormat() {
        return new DecimalFormat("0.0## " + WATT_SYMBOL);
    }

    private static NumberFormat dbmFormat() {
        return new DecimalFormat("0.0 " + DBM_SYMBOL);
    }
    
    @Override
    public String toString() {
        return toDbmFormat();
    }
}
