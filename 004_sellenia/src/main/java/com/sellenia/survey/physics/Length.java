/*
 * Represents a length stored in metres, with ZERO and positive-infinity constants and a unit
 * symbol looked up from localized messages.
 */
package com.sellenia.survey.physics;

public class Length extends Quantity<Length> {

    public static final String METRE_SYMBOL = Messages.getString("Length.meterAbbreviation");

    public static final Length ZERO = new Length(0);
    public static final Length INFINITE = new Length(Double.POSITIVE_INFINITY);

    public static Length kilometers(double value) {
        return new Length(Prefix.KILO.multiply(value));
    }

    public static Length metres(double metres) {
        return new Length(metres);
    }

    public Length(double metres) {
        super(metres, METRE_SYMBOL);
    }

    @Override
    public Length newOfSameType(double value) {
        return new Length(value);
    }

    public double toMetres() {
        return getValue();
    }

    /**
     * Compares raw metre values, so every finite length is less than or equal to INFINITE.
     */
    public boolean lessThanOrEqual(Length length) {
        return getValue() <= length.getValue();
    }
}
