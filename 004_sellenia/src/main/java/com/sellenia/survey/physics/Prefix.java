/*
 * Defines SI prefixes, each as a name, a symbol and a decimal factor, and converts values into and
 * out of prefixed units. It also reads prefixed numbers from text. NONE, with an empty symbol and
 * factor 1, is kept out of the lookup table, so parsing maps an empty prefix to NONE separately.
 */
package com.sellenia.survey.physics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Prefix {
    
    public static final Prefix NONE = new Prefix("", "", 1.0);
	public static final Prefix MILLI = new Prefix("milli", "m", 0.001);
	public static final Prefix CENTI = new Prefix("centi", "c", 0.01);
	public static final Prefix DECI = new Prefix("deci", "d", 0.1);
    public static final Prefix KILO = new Prefix("kilo", "k", 1000);
    public static final Prefix MEGA = new Prefix("mega", "M", 1000000);
	public static final Prefix GIGA = new Prefix("giga", "G", 1000000000);

	private static final Prefix[] PREFIXES = new Prefix[] { MILLI, CENTI, DECI, KILO, MEGA, GIGA };

	private final String name;
	private final String symbol;
	private final double decimalValue;

	private Prefix(String name, String symbol, double decimalValue) {
		this.name = name;
		this.symbol = symbol;
		this.decimalValue = decimalValue;
	}

	public double getDecimalValue() {
		return decimalValue;
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public double multiply(double value) {
		return decimalValue * value;
	}

	public double divide(double value) {
		return value / decimalValue;
	}

    public StringBuilder appendTo(StringBuilder toAppendTo, double value) {
        // Writes the value in prefix units followed by the prefix symbol, so 2500 with KILO gives
        // "2.5 k". The unit symbol is not appended here.
        toAppendTo.append(divide(value));
        toAppendTo.append(" ");
        toAppendTo.append(getSymbol());
        return toAppendTo;
    }

    public StringBuilder appendTo(StringBuilder toAppendTo, double value, NumberFormat numberFormat) {
        toAppendTo.append(numberFormat.format(divide(value)));
        toAppendTo.append(" ");
        toAppendTo.append(getSymbol());
        return toAppendTo;
    }
    
    /**
     * Constant, so prefixes that are equal by name, symbol and factor always hash alike.
     */
    public int hashCode() {
        return 0;
    }
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (! obj.getClass().equals(this.getClass())) {
            return false;
        }
        Prefix that = (Prefix) obj;
        return that.symbol.equals(this.symbol) && 
                that.name.equals(this.name) && 
                that.decimalValue == this.decimalValue;
    }

	public String toString() {
		return symbol;
	}

	public static Prefix findPrefixBySymbol(String s) {
		// Returns null when no prefix in the table has the symbol, including for the empty symbol.
		Prefix prefix = null;
		for (int i = 0; i < Prefix.PREFIXES.length; i++) {
			if (s.equals(Prefix.PREFIXES[i].getSymbol())) {
				prefix = Prefix.PREFIXES[i];
			}
		}
		return prefix;
	}

	public static double parseValue(String s, String symbol) throws ParseException {
		return parseValue(s, symbol, Locale.getDefault());
	}
	
	public static double parseValue(String s, String symbol, Locale locale) throws ParseException {
		// Strips the unit symbol off the end before parsing, so "2.4 GHz" with "Hz" leaves "2.4
		// G".
		return parseValue(s.substring(0, s.length() - symbol.length()), locale);
	}
	
	private static double parseValue(String s, Locale locale) throws ParseException {
		// The number is read with a DecimalFormat using the given locale's separators, and the
		// text after the space is the prefix. For example, "2.4 G" gives 2.4 times GIGA, which is
		// 2.4e9.
		MessageFormat format = new MessageFormat("{0, number} {1}");
		format.setFormat(0, new DecimalFormat("0.0", new DecimalFormatSymbols(locale)));
		Object[] objects = format.parse(s);
		String prefixString = (String) objects[1];
		double value = ((Number) objects[0]).doubleValue();
		// An empty prefix string means no prefix, so the value is returned unscaled.
		Prefix prefix = prefixString.length() == 0 ? NONE : findPrefixBySymbol(prefixString);
		return prefix.multiply(value);
	}
}
