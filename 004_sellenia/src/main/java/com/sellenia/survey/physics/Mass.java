/*
 * Represents a mass stored in grams; kiloGrams(2) stores 2000 g. toString passes Prefix.KILO to
 * the inherited appendTo.
 */
package com.sellenia.survey.physics;

public class Mass extends Quantity<Mass> {

    public static final String GRAM_SYMBOL = "g";

    public static Mass kiloGrams(double value) {
        return new Mass(Prefix.KILO.multiply(value));
    }

    public Mass(double grams) {
        super(grams, GRAM_SYMBOL);
    }

    @Override
    public Mass newOfSameType(double value) {
        return new Mass(value);
    }

    @Override
	public String toString() {
	    return this.appendTo(new StringBuilder(), Prefix.KILO).toString();
	}
}
